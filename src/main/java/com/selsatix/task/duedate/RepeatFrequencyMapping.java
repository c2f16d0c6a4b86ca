package com.selsatix.task.duedate;

import com.google.ical.values.Frequency;

public final class RepeatFrequencyMapping {
    // Case index of each repeat frequency, looked up by ordinal in switch statements.
    public static final int[] FREQUENCY_SWITCH_MAP = new int[Frequency.values().length];

    static {
        // Case indices start at 1, so any constant not listed keeps the array default of 0.
        FREQUENCY_SWITCH_MAP[Frequency.DAILY.ordinal()] = 1;
        FREQUENCY_SWITCH_MAP[Frequency.WEEKLY.ordinal()] = 2;
        FREQUENCY_SWITCH_MAP[Frequency.MONTHLY.ordinal()] = 3;
        FREQUENCY_SWITCH_MAP[Frequency.YEARLY.ordinal()] = 4;
    }
}
