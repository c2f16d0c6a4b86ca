package com.selsatix.task.data;

import com.selsatix.task.constant.Constants;

import java.util.Date;

/**
 * Marks one occurrence of a calendar event so that it is not shown again, for example after it
 * was turned into a task. endDate (epoch ms) is when the occurrence ends; old blockers are purged
 * by it.
 */
public class CalendarBlocker {

    public Long id;
    public String userId;
    public String uniqueEventId;
    public Constants.CalendarEventType calendarEventType;
    public String title;
    public Date dueStart;
    public Date dueEnd;
    public String uId;
    public int sequence;
    public long endDate;

    public CalendarBlocker() {
    }

    public CalendarBlocker(Long id, String userId, String uniqueEventId,
            Constants.CalendarEventType calendarEventType, String title, Date dueStart, Date dueEnd,
            String uId, int sequence, long endDate) {
        this.id = id;
        this.userId = userId;
        this.uniqueEventId = uniqueEventId;
        this.calendarEventType = calendarEventType;
        this.title = title;
        this.dueStart = dueStart;
        this.dueEnd = dueEnd;
        this.uId = uId;
        this.sequence = sequence;
        this.endDate = endDate;
    }

    /**
     * A blocker for the given event occurrence. Without an end, the occurrence ends at its start.
     */
    public static CalendarBlocker fromEvent(CalendarEvent event) {
        CalendarBlocker blocker = new CalendarBlocker();
        blocker.userId = event.getUserId();
        blocker.uniqueEventId = event.getNewUniqueEventId();
        blocker.calendarEventType = event.getCalendarEventType();
        blocker.title = event.getTitle();
        blocker.dueStart = event.getDueStart();
        blocker.dueEnd = event.getDueEnd();
        blocker.uId = event.getUId();
        blocker.sequence = event.getSequence();
        Date end = event.getDueEnd() != null ? event.getDueEnd() : event.getDueStart();
        blocker.endDate = end == null ? 0 : end.getTime();
        return blocker;
    }
}
