package com.selsatix.task.data;

/**
 * A reminder due for a calendar event. status is 0 while pending and 1 once it has fired.
 */
public class CalendarReminder {

    public Long id;
    public long eventId;
    public long reminderTime;
    public int status;

    public CalendarReminder() {
    }

    public CalendarReminder(Long id, long eventId, long reminderTime, int status) {
        this.id = id;
        this.eventId = eventId;
        this.reminderTime = reminderTime;
        this.status = status;
    }
}
