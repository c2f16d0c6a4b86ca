package com.selsatix.task.duedate.scope;

/**
 * Maps each {@link EditScope} constant to the case index used by switch statements over it.
 */
public final class ScopeSwitchMap {

  /**
   * Indexed by ordinal. Real cases start at 1, so an entry left at 0 means that constant has no
   * case.
   */
  public static final int[] $SwitchMap$com$selsatix$task$duedate$scope$EditScope = new int[RepeatEditScope.values().length];

  static {
    $SwitchMap$com$selsatix$task$duedate$scope$EditScope[RepeatEditScope.CURRENT.ordinal()] = 1;
    $SwitchMap$com$selsatix$task$duedate$scope$EditScope[RepeatEditScope.FROM_CURRENT.ordinal()] = 2;
    $SwitchMap$com$selsatix$task$duedate$scope$EditScope[RepeatEditScope.ALL.ordinal()] = 3;
  }
}
