package com.selsatix.task.model;

import android.content.Intent;

import com.selsatix.task.activity.IntentParams;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.Location;
import com.selsatix.task.data.view.ViewKey;

import java.util.Date;

/**
 * List row for a calendar event. An event has no project, priority or sort order, is never
 * completed and sorts after tasks with the same date.
 */
public class CalendarEventAdapterModel extends AbstractListItemModel {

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
    public String getProjectSID() {
        return null;
    }

    @Override
    public String getProjectName() {
        return calendarEvent.getCalendarName();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public void setTaskStatus(int status) {
    }

    @Override
    public Date getCompletedTime() {
        return null;
    }

    @Override
    public Date getModifiedTime() {
        return null;
    }

    @Override
    public void setModifiedTime(Date currentDate) {
    }

    @Override
    public long getProjectSortOrder() {
        return Long.MAX_VALUE;
    }

    @Override
    public long getSortOrder() {
        return Long.MAX_VALUE;
    }

    @Override
    public void setSortOrder(long sortOrder) {
    }

    @Override
    public long getChecklistItemSortOrder() {
        return Long.MAX_VALUE;
    }

    @Override
    public Integer getProgress() {
        return null;
    }

    @Override
    public Date getSnoozedTime() {
        return calendarEvent.getSnoozeRemindTime();
    }

    @Override
    public int getEntityTypeOfOrderInPriority() {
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

    @Override
    public long getAssigneeID() {
        return 0;
    }

    @Override
    public void updateKindAndContent(Constants.TaskKind kind, String taskContent) {
    }

    @Override
    public void setLocation(Location location) {
    }

    @Override
    public void setHasAttachment(boolean hasAttachment) {
    }

    @Override
    public boolean hasReminder() {
        return false;
    }

    /** Opens the event in the given list. */
    @Override
    public IntentParams buildTaskContext(ViewKey viewKey) {
        return new IntentParams(Intent.ACTION_VIEW, getId(), viewKey);
    }
}
