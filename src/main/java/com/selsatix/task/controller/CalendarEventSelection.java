/*
 * Lazily created single shared selection of calendar events, which uses the event type as both
 * identity and entry.
 */
package com.selsatix.task.controller;

import com.selsatix.task.data.CalendarEvent;

/**
 * 日历事件选择
 */
public final class CalendarEventSelection extends
        SelectableEntries<CalendarEvent, CalendarEvent> {
    private static CalendarEventSelection instance;

    public static CalendarEventSelection getInstance() {
        if (instance == null) {
            instance = new CalendarEventSelection();
        }

        return instance;
    }
}
