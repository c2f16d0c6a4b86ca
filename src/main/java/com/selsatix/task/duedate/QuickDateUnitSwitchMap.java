/*
 * Three identical lookup tables map each QuickDateDeltaValue.DeltaUnit ordinal to a case number
 * for switch statements over that enum: M to 1, H to 2 and D to 3. The tables are sized by
 * values().length, so any other constant keeps the array default of 0.
 */
package com.selsatix.task.duedate;

import com.selsatix.task.model.QuickDateDeltaValue;

public final class QuickDateUnitSwitchMap {
    /**
     * The table is indexed by ordinal() at class load, which keeps the mapping right even if the
     * enum constants are reordered.
     */
    public static final int[] $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit = new int[QuickDateDeltaValue.DeltaUnit.values().length];
    public static final int[] $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit$;
    public static final int[] $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit$$;

    static {
        $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit[QuickDateDeltaValue.DeltaUnit.M.ordinal()] = 1;
        $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit[QuickDateDeltaValue.DeltaUnit.H.ordinal()] = 2;
        $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit[QuickDateDeltaValue.DeltaUnit.D.ordinal()] = 3;
        // The second and third tables are final fields with no initialiser, so they are assigned
        // here in the static block. Each gets the same 1, 2, 3 layout.
        $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit$ = new int[QuickDateDeltaValue.DeltaUnit.values().length];
        $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit$[QuickDateDeltaValue.DeltaUnit.M.ordinal()] = 1;
        $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit$[QuickDateDeltaValue.DeltaUnit.H.ordinal()] = 2;
        $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit$[QuickDateDeltaValue.DeltaUnit.D.ordinal()] = 3;
        $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit$$ = new int[QuickDateDeltaValue.DeltaUnit.values().length];
        $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit$$[QuickDateDeltaValue.DeltaUnit.M.ordinal()] = 1;
        $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit$$[QuickDateDeltaValue.DeltaUnit.H.ordinal()] = 2;
        $SwitchMap$com$selsatix$task$model$QuickDateDeltaValue$DeltaUnit$$[QuickDateDeltaValue.DeltaUnit.D.ordinal()] = 3;
    }
}
