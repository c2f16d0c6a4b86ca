/*
 * Holds a lookup table from QuickDateType ordinal to a small case number: DATE 1, SMART_TIME 2,
 * REPEAT 3, DELTA_TIME 4; any other constant keeps a new int array's default of 0.
 */
package com.selsatix.task.adapter;

import com.selsatix.task.model.QuickDateType;

/**
 * Maps QuickDateType ordinals to switch case indices.
 */
public final class QuickDateTypeMap
{
  /**
   * Sized by the enum's constant count, so every ordinal is a valid index.
   */
  public static final int[] $SwitchMap$com$selsatix$task$model$QuickDateType = new int[QuickDateType.values().length];

  static {
    $SwitchMap$com$selsatix$task$model$QuickDateType[QuickDateType.DATE.ordinal()] = 1;
    $SwitchMap$com$selsatix$task$model$QuickDateType[QuickDateType.SMART_TIME.ordinal()] = 2;
    $SwitchMap$com$selsatix$task$model$QuickDateType[QuickDateType.REPEAT.ordinal()] = 3;
    $SwitchMap$com$selsatix$task$model$QuickDateType[QuickDateType.DELTA_TIME.ordinal()] = 4;
  }
}
