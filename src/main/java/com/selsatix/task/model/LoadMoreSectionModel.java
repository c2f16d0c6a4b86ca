/*
 * Fills a list position that carries only a load mode. It implements the full list-item interface
 * with fixed answers so it can sit among real items. Every setter from that interface does
 * nothing. Getters return 0, null, false or -1, and getProjectName returns an empty string. All
 * compare methods return 0, so any comparator built on them treats this entry as equal to every
 * other item. Only setLoadMode and getLoadMode hold state.
 */
package com.selsatix.task.model;

import com.selsatix.task.activity.IntentParams;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Location;
import com.selsatix.task.data.view.ViewKey;

import java.util.Calendar;
import java.util.Date;

public class LoadMoreSectionModel implements IListItemModel, ILoadMode {

    /**
     * The only state; it is 0 until setLoadMode is called, since the constructor sets nothing.
     */
    private int loadMode;

    @Override
    public int getLoadMode() {
        return loadMode;
    }

    @Override
    public void setLoadMode(int mode) {
        loadMode = mode;
    }

    /**
     * Creates an entry with load mode 0; set the mode afterwards.
     */
    public LoadMoreSectionModel() {
    }

    /**
     * Always 0, and setId ignores its argument, so every instance reports the same id.
     */
    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public Date getDueDate() {
        return null;
    }

    @Override
    public boolean isAllDay() {
        return false;
    }

    @Override
    public Date getStartDate() {
        return null;
    }

    @Override
    public Date getFixedDueDate() {
        return null;
    }

    @Override
    public String getServerId() {
        return null;
    }

    @Override
    public String getProjectSID() {
        return null;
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
    public Date getCompletedTime() {
        return null;
    }

    /**
     * Priority and all sort-order getters report 0.
     */
    @Override
    public long getTaskListSortOrder() {
        return 0;
    }

    @Override
    public long getProjectSortOrder() {
        return 0;
    }

    @Override
    public long getSortOrder() {
        return 0;
    }

    @Override
    public long getChecklistItemSortOrder() {
        return 0;
    }

    @Override
    public long getTaskDateSortOrder() {
        return 0;
    }

    @Override
    public long getTaskPrioritySortOrder() {
        return 0;
    }

    /**
     * Progress is null rather than 0, so code that unboxes it must check for null.
     */
    @Override
    public Integer getProgress() {
        return null;
    }


    @Override
    public boolean isDurationModel() {
        return false;
    }

    @Override
    public Date getSnoozedTime() {
        return null;
    }

    @Override
    public boolean isSnoozed() {
        return false;
    }

    @Override
    public void setId(long id) {

    }

    /**
     * Returns -1, as do getEntityTypeOfOrderInList and getEntityTypeOfOrderInDate.
     */
    @Override
    public int getEntityTypeOfOrderInPriority() {
        return -1;
    }

    @Override
    public void setTaskListSortOrder(long taskListSortOrder) {

    }

    /**
     * The assignee id is 0 and the name is null; setAssigneeName has no effect and hasAssignee is
     * false.
     */
    @Override
    public long getAssigneeID() {
        return 0;
    }

    @Override
    public String getAssigneeName() {
        return null;
    }

    @Override
    public void setAssigneeName(String assignee) {

    }

    @Override
    public Date getModifiedTime() {
        return null;
    }

    @Override
    public void setTaskPrioritySortOrder(long taskPrioritySortOrder) {

    }

    @Override
    public void setTaskDateSortOrder(long taskDateSortOrder) {

    }

    /**
     * Both duration checks return false for any date, matching isDurationModel.
     */
    @Override
    public boolean isDurationLastTask(Date dueDate) {
        return false;
    }

    @Override
    public boolean isDurationFirstTask(Date dueDate) {
        return false;
    }

    /**
     * Returns an empty string, not null, unlike the other text getters here.
     */
    @Override
    public String getProjectName() {
        return "";
    }

    @Override
    public boolean hasAssignee() {
        return false;
    }

    @Override
    public String getDateText() {
        return null;
    }

    @Override
    public String getDetailDateText() {
        return null;
    }

    @Override
    public int getIndexInCurrentDay() {
        return 0;
    }

    @Override
    public void setIndexInCurrentDay(int indexInCurrentDay) {

    }

    @Override
    public void setSortOrder(long sortOrder) {

    }

    @Override
    public void updateKindAndContent(Constants.TaskKind kind, String taskContent) {

    }

    @Override
    public void setTaskStatus(int status) {

    }

    /**
     * Date, location, status and the other setters are no-ops, so updating this entry changes
     * nothing.
     */
    @Override
    public void setDueDate(Date dueDate) {

    }

    @Override
    public void setLocation(Location location) {

    }

    @Override
    public void setHasAttachment(boolean hasAttachment) {

    }

    @Override
    public void setModifiedTime(Date currentDate) {

    }

    @Override
    public int getEntityTypeOfOrderInList() {
        return -1;
    }

    @Override
    public void setShowDateDetail(boolean isShowDateDetail) {

    }

    @Override
    public int getEntityTypeOfOrderInDate() {
        return -1;
    }

    /**
     * Returns 0 for any target, including null; the other compare methods below behave the same
     * way.
     */
    @Override
    public int compareName(IListItemModel target) {
        return 0;
    }

    @Override
    public int compareDueDate(IListItemModel target, Calendar cal) {
        return 0;
    }

    @Override
    public int compareModifyTimeDate(IListItemModel target) {
        return 0;
    }

    @Override
    public int compareCompletedDate(IListItemModel target) {
        return 0;
    }

    @Override
    public int compareTaskSortOrder(IListItemModel target) {
        return 0;
    }

    @Override
    public int compareProjectSortOrder(IListItemModel target) {
        return 0;
    }

    @Override
    public int compareChecklistSortOrder(IListItemModel target) {
        return 0;
    }

    @Override
    public int comparePriority(IListItemModel target) {
        return 0;
    }

    @Override
    public int compareTaskSID(IListItemModel target) {
        return 0;
    }

    @Override
    public void setIsDurationModel(boolean hasDuration) {

    }

    @Override
    public boolean hasReminder() {
        return false;
    }

    /**
     * Returns null, so callers that build a task context from a list item get null for this entry.
     */
    @Override
    public IntentParams buildTaskContext(ViewKey viewKey) {
        return null;
    }

    @Override
    public void setRelativeDate(Date relativeDueDate) {

    }

    @Override
    public void setTitle(String title) {

    }
}
