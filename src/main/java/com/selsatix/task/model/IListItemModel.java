/*
 * Defines the members through which list code reads and changes any kind of row without knowing
 * its kind. The getters feed sorting (the sort orders, the entity rank for each ordering and the
 * compare methods) and display (title, content, date texts, project name). Each implementation
 * decides which setters write through to its backing item and which ignore their value.
 * DetailListItemViewModelBuilder reads getStartDate, getFixedDueDate and isAllDay to build the
 * span text of a row.
 */
package com.selsatix.task.model;

import com.selsatix.task.activity.IntentParams;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Location;
import com.selsatix.task.data.view.ViewKey;

import java.util.Calendar;
import java.util.Date;

/**
 * One row of a task list: a task, a checklist item, a calendar event or a placeholder. The list
 * models sort, group and label rows only through these members.
 */
public interface IListItemModel {

    /**
     * The implementations shown report 0 when the backing item has no id yet.
     */
    long getId();

    String getTitle();

    String getContent();

    /**
     * May be null: a checklist row always returns null here, and a calendar row returns the
     * event's end.
     */
    Date getDueDate();

    boolean isAllDay();

    Date getStartDate();

    /**
     * Used as the end of a row's span; the detail builder shows a span only when this comes after
     * getStartDate.
     */
    Date getFixedDueDate();

    String getServerId();

    String getProjectSID();

    int getPriority();

    /**
     * Always false for event and habit rows.
     */
    boolean isCompleted();

    Date getCompletedTime();

    long getTaskListSortOrder();

    long getProjectSortOrder();

    /**
     * Rows with no order of their own, such as calendar events or a checklist item without its
     * task, return Long.MAX_VALUE.
     */
    long getSortOrder();

    long getChecklistItemSortOrder();

    long getTaskDateSortOrder();

    long getTaskPrioritySortOrder();

    Integer getProgress();

    boolean isDurationModel();

    Date getSnoozedTime();

    boolean isSnoozed();

    void setId(long id);

    /**
     * The implementations shown rank checklist items 2, calendar events 3 and habits 4, the same
     * in each ordering.
     */
    int getEntityTypeOfOrderInPriority();

    void setTaskListSortOrder(long taskListSortOrder);

    long getAssigneeID();

    String getAssigneeName();

    void setAssigneeName(String assignee);

    Date getModifiedTime();

    void setTaskPrioritySortOrder(long taskPrioritySortOrder);

    void setTaskDateSortOrder(long taskDateSortOrder);

    boolean isDurationLastTask(Date dueDate);

    boolean isDurationFirstTask(Date dueDate);

    String getProjectName();

    boolean hasAssignee();

    String getDateText();

    String getDetailDateText();

    int getIndexInCurrentDay();

    void setIndexInCurrentDay(int indexInCurrentDay);

    void setSortOrder(long sortOrder);

    /**
     * Checklist, event and habit rows ignore this call.
     */
    void updateKindAndContent(Constants.TaskKind kind, String taskContent);

    void setTaskStatus(int status);

    /**
     * A checklist row stores the value as its start date and a habit row drops it.
     */
    void setDueDate(Date dueDate);

    void setLocation(Location location);

    void setHasAttachment(boolean hasAttachment);

    void setModifiedTime(Date currentDate);

    int getEntityTypeOfOrderInList();

    void setShowDateDetail(boolean isShowDateDetail);

    int getEntityTypeOfOrderInDate();

    int compareName(IListItemModel target);

    int compareDueDate(IListItemModel target, Calendar cal);

    int compareModifyTimeDate(IListItemModel target);

    int compareCompletedDate(IListItemModel target);

    int compareTaskSortOrder(IListItemModel target);

    int compareProjectSortOrder(IListItemModel target);

    int compareChecklistSortOrder(IListItemModel target);

    int comparePriority(IListItemModel target);

    int compareTaskSID(IListItemModel target);

    void setIsDurationModel(boolean hasDuration);

    /**
     * True only for a checklist item with a start date that is not all day; event and habit rows
     * return false.
     */
    boolean hasReminder();

    /**
     * A checklist row opens its owning task; event and habit rows open their own id.
     */
    IntentParams buildTaskContext(ViewKey viewKey);

    void setRelativeDate(Date relativeDueDate);

    void setTitle(String title);
}
