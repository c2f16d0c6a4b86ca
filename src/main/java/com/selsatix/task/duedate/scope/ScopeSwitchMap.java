package com.selsatix.task.duedate.scope;

/**
 * Maps each {@link EditScope} constant to the case index used by switch statements over it.
 */
public final class ScopeSwitchMap {

  /**
   * Indexed by ordinal. Real cases start at 1, so an entry left at 0 means that constant has no
   * case.
   */
  public static final int[] $SwitchMap$com$selsatix$task$duedate$scope$EditScope = new int[EditScope.values().length];

  static {
    $SwitchMap$com$selsatix$task$duedate$scope$EditScope[EditScope.CURRENT.ordinal()] = 1;
    $SwitchMap$com$selsatix$task$duedate$scope$EditScope[EditScope.FROM_CURRENT.ordinal()] = 2;
    $SwitchMap$com$selsatix$task$duedate$scope$EditScope[EditScope.ALL.ordinal()] = 3;
  }
}
