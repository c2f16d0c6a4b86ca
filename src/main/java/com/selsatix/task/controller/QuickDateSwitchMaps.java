/*
 * Maps the constants of QuickDateType and QuickDateDeltaValue.DeltaUnit to small case numbers
 * through their ordinals. DATE to DELTA_TIME map to 1 to 4, and M, H and D map to 1 to 3. Any
 * constant not assigned here keeps the array default of 0.
 */
package com.selsatix.task.controller;

import com.selsatix.task.model.QuickDateDeltaValue;
import com.selsatix.task.model.QuickDateType;

public final class QuickDateSwitchMaps {
    public static final int[] $SwitchMap$com$selsatix$task$model$QuickDateType = new int[QuickDateType.values().length];
    public static final int[] $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit;

    static {
        $SwitchMap$com$selsatix$task$model$QuickDateType[QuickDateType.DATE.ordinal()] = 1;
        $SwitchMap$com$selsatix$task$model$QuickDateType[QuickDateType.REPEAT.ordinal()] = 2;
        $SwitchMap$com$selsatix$task$model$QuickDateType[QuickDateType.TIME.ordinal()] = 3;
        $SwitchMap$com$selsatix$task$model$QuickDateType[QuickDateType.DELTA_TIME.ordinal()] = 4;
        $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit = new int[QuickDateDeltaValue.DeltaUnit.values().length];
        $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit[QuickDateDeltaValue.DeltaUnit.M.ordinal()] = 1;
        $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit[QuickDateDeltaValue.DeltaUnit.H.ordinal()] = 2;
        $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit[QuickDateDeltaValue.DeltaUnit.D.ordinal()] = 3;
    }
}
