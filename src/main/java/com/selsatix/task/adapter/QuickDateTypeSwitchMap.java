/*
 * Maps each QuickDateType constant's ordinal to a switch case number: 1 to 4 for DATE, SMART_TIME,
 * REPEAT and DELTA_TIME, while any unassigned constant keeps 0.
 */
package com.selsatix.task.adapter;

import com.selsatix.task.model.QuickDateType;

public final class QuickDateTypeSwitchMap {
	public static final int[] $SwitchMap$com$selsatix$task$model$QuickDateType = new int[QuickDateType.values().length];

	static {
		$SwitchMap$com$selsatix$task$model$QuickDateType[QuickDateType.DATE.ordinal()] = 1;
		$SwitchMap$com$selsatix$task$model$QuickDateType[QuickDateType.SMART_TIME.ordinal()] = 2;
		$SwitchMap$com$selsatix$task$model$QuickDateType[QuickDateType.REPEAT.ordinal()] = 3;
		$SwitchMap$com$selsatix$task$model$QuickDateType[QuickDateType.DELTA_TIME.ordinal()] = 4;
	}
}
