/*
 * Presents a CalendarEvent as a list row by forwarding each member to the held event. The event's
 * end stands as the row's due date and its start as the start date; its uuid is the server id and
 * its calendar name the project name. The id, title and due date setters write through to the
 * event, so edits change the event itself. The sort order is fixed and cannot be set.
 */
package com.selsatix.task.model;

import com.selsatix.task.data.CalendarEvent;

import java.util.Date;

/**
 * List row for a calendar event. An event has no project, priority or sort order, is never
 * completed and sorts after tasks with the same date.
 */
public class CalendarEventAdapterModel extends NonTaskListItemModel {

    private final CalendarEvent calendarEvent;

    public CalendarEventAdapterModel(CalendarEvent calendarEvent) {
        this.calendarEvent = calendarEvent;
    }

    public CalendarEvent getCalendarEvent() {
        return calendarEvent;
    }

    /** The id of this row among all rows: the event's id. */
    public long getViewId() {
        return getId();
    }

    public int getDateRepeatHashCode() {
        return calendarEvent.getDateRepeatHashCode();
    }

    public boolean isRepeatTask() {
        return calendarEvent.isRepeat();
    }

    @Override
    public long getId() {
        // An event without an id yet reports 0 instead of failing when the null id would be
        // unboxed.
        return calendarEvent.getId() == null ? 0 : calendarEvent.getId();
    }

    @Override
    public void setId(long id) {
        calendarEvent.setId(id);
    }

    @Override
    public String getTitle() {
        return calendarEvent.getTitle();
    }

    @Override
    public void setTitle(String title) {
        calendarEvent.setTitle(title);
    }

    @Override
    public String getContent() {
        return calendarEvent.getContent();
    }

    @Override
    public Date getDueDate() {
        // The row's due date is the event's end, so setDueDate below moves the end and leaves the
        // start alone.
        return calendarEvent.getDueEnd();
    }

    @Override
    public void setDueDate(Date dueDate) {
        calendarEvent.setDueEnd(dueDate);
    }

    @Override
    public Date getStartDate() {
        return calendarEvent.getDueStart();
    }

    @Override
    public boolean isAllDay() {
        return calendarEvent.isAllDay();
    }

    @Override
    public String getServerId() {
        return calendarEvent.getUuid();
    }

    @Override
    public String getProjectName() {
        return calendarEvent.getCalendarName();
    }

    @Override
    public long getSortOrder() {
        // The largest long value, so every event shares the same order, and the setter below has
        // nothing to store.
        return Long.MAX_VALUE;
    }

    @Override
    public void setSortOrder(long sortOrder) {
    }

    @Override
    public Date getSnoozedTime() {
        return calendarEvent.getSnoozeRemindTime();
    }

    @Override
    public int getEntityTypeOfOrderInPriority() {
        // The rank is 3 in all three orderings, between checklist items (2) and habits (4).
        return 3;
    }

    @Override
    public int getEntityTypeOfOrderInList() {
        return 3;
    }

    @Override
    public int getEntityTypeOfOrderInDate() {
        return 3;
    }
}
