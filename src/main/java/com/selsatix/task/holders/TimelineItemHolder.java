/*
 * Wraps one TimelineItem in a final field named listSettings, fixed once the constructor returns.
 */
package com.selsatix.task.holders;

import com.selsatix.task.date.TimelineItem;

public final class TimelineItemHolder {
    public final TimelineItem listSettings;

    public TimelineItemHolder(TimelineItem listSettings) {
        this.listSettings = listSettings;
    }
}
