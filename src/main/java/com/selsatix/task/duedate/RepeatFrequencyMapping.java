package com.selsatix.task.duedate;

import com.google.wwwwWWWWWwwwww.wWwWwwwwWWwwwW.ac;

public final class RepeatFrequencyMapping {
    // Case index of each repeat frequency, looked up by ordinal in switch statements.
    public static final int[] FREQUENCY_SWITCH_MAP = new int[ac.values().length];

    static {
        // Case indices start at 1, so any constant not listed keeps the array default of 0.
        FREQUENCY_SWITCH_MAP[ac.DAILY.ordinal()] = 1;
        FREQUENCY_SWITCH_MAP[ac.WEEKLY.ordinal()] = 2;
        FREQUENCY_SWITCH_MAP[ac.MONTHLY.ordinal()] = 3;
        FREQUENCY_SWITCH_MAP[ac.YEARLY.ordinal()] = 4;
    }
}
