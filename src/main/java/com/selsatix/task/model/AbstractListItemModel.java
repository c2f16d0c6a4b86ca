package com.selsatix.task.model;

import android.text.TextUtils;

import com.selsatix.task.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Shared state and ordering of the list rows backed by an entity (task, checklist item, calendar
 * event). Subclasses read their dates, titles and ids from the entity they hold; this class keeps
 * the row-only state (date detail, relative date, duration flags, sort orders in the current list)
 * and compares rows through the IListItemModel getters.
 */
public abstract class AbstractListItemModel implements IListItemModel {

    /** The date text shows the detail (time span) rather than the short form. */
    protected boolean showDateDetail = false;
    /** Day the date text is written relative to; null means today. */
    protected Date relativeDate;
    /** The row stands for one day of an item that spans several days. */
    protected boolean durationModel = false;
    protected int indexInCurrentDay = 0;
    protected String assigneeName;
    protected long taskListSortOrder = Long.MIN_VALUE;
    protected long taskDateSortOrder = Long.MIN_VALUE;
    protected long taskPrioritySortOrder = Long.MIN_VALUE;
    private String dateText;
    private String detailDateText;

    @Override
    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    @Override
    public String getDetailDateText() {
        return detailDateText;
    }

    public void setDetailDateText(String detailDateText) {
        this.detailDateText = detailDateText;
    }

    public boolean isShowDateDetail() {
        return showDateDetail;
    }

    @Override
    public void setShowDateDetail(boolean isShowDateDetail) {
        this.showDateDetail = isShowDateDetail;
    }

    public Date getRelativeDate() {
        return relativeDate;
    }

    @Override
    public void setRelativeDate(Date relativeDueDate) {
        this.relativeDate = relativeDueDate;
    }

    @Override
    public boolean isDurationModel() {
        return durationModel;
    }

    @Override
    public void setIsDurationModel(boolean hasDuration) {
        this.durationModel = hasDuration;
    }

    /**
     * The end of the span, with an all-day end moved back one millisecond so that it falls on the
     * last day it covers.
     */
    @Override
    public Date getFixedDueDate() {
        Date dueDate = getDueDate();
        if (dueDate == null) {
            return null;
        }
        if (isAllDay() && getStartDate() != null && dueDate.after(getStartDate())) {
            return new Date(dueDate.getTime() - 1);
        }
        return dueDate;
    }

    /** The last day of a span: the row for dueDate's day is the last one. */
    @Override
    public boolean isDurationLastTask(Date dueDate) {
        Date end = getFixedDueDate();
        return durationModel && end != null && dueDate != null
                && DateUtils.isSameDay(Calendar.getInstance(), end, dueDate);
    }

    /** The first day of a span: the row for dueDate's day is the first one. */
    @Override
    public boolean isDurationFirstTask(Date dueDate) {
        Date start = getStartDate();
        return durationModel && start != null && dueDate != null
                && DateUtils.isSameDay(Calendar.getInstance(), start, dueDate);
    }

    @Override
    public int getIndexInCurrentDay() {
        return indexInCurrentDay;
    }

    @Override
    public void setIndexInCurrentDay(int indexInCurrentDay) {
        this.indexInCurrentDay = indexInCurrentDay;
    }

    @Override
    public String getAssigneeName() {
        return assigneeName;
    }

    @Override
    public void setAssigneeName(String assignee) {
        this.assigneeName = assignee;
    }

    @Override
    public boolean hasAssignee() {
        return getAssigneeID() > 0;
    }

    @Override
    public long getTaskListSortOrder() {
        return taskListSortOrder;
    }

    @Override
    public void setTaskListSortOrder(long taskListSortOrder) {
        this.taskListSortOrder = taskListSortOrder;
    }

    @Override
    public long getTaskDateSortOrder() {
        return taskDateSortOrder;
    }

    @Override
    public void setTaskDateSortOrder(long taskDateSortOrder) {
        this.taskDateSortOrder = taskDateSortOrder;
    }

    @Override
    public long getTaskPrioritySortOrder() {
        return taskPrioritySortOrder;
    }

    @Override
    public void setTaskPrioritySortOrder(long taskPrioritySortOrder) {
        this.taskPrioritySortOrder = taskPrioritySortOrder;
    }

    @Override
    public boolean isSnoozed() {
        return getSnoozedTime() != null;
    }

    /** Titles compare case-insensitively; an empty title sorts last. */
    @Override
    public int compareName(IListItemModel target) {
        String title1 = getTitle();
        String title2 = target.getTitle();
        boolean empty1 = TextUtils.isEmpty(title1);
        boolean empty2 = TextUtils.isEmpty(title2);
        if (empty1 || empty2) {
            return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
        }
        return title1.compareToIgnoreCase(title2);
    }

    /**
     * Earlier start first and no date last; on the same day all-day rows come before timed ones.
     */
    @Override
    public int compareDueDate(IListItemModel target, Calendar cal) {
        Date date1 = getStartDate();
        Date date2 = target.getStartDate();
        if (date1 == null || date2 == null) {
            return date1 == date2 ? 0 : (date1 == null ? 1 : -1);
        }
        if (DateUtils.isSameDay(cal, date1, date2) && isAllDay() != target.isAllDay()) {
            return isAllDay() ? -1 : 1;
        }
        return date1.compareTo(date2);
    }

    /** The later modification first; no time last. */
    @Override
    public int compareModifyTimeDate(IListItemModel target) {
        return compareLaterFirst(getModifiedTime(), target.getModifiedTime());
    }

    /** The later completion first; no time last. */
    @Override
    public int compareCompletedDate(IListItemModel target) {
        return compareLaterFirst(getCompletedTime(), target.getCompletedTime());
    }

    @Override
    public int compareTaskSortOrder(IListItemModel target) {
        return Long.compare(getSortOrder(), target.getSortOrder());
    }

    @Override
    public int compareProjectSortOrder(IListItemModel target) {
        return Long.compare(getProjectSortOrder(), target.getProjectSortOrder());
    }

    @Override
    public int compareChecklistSortOrder(IListItemModel target) {
        return Long.compare(getChecklistItemSortOrder(), target.getChecklistItemSortOrder());
    }

    /** Higher priority first. */
    @Override
    public int comparePriority(IListItemModel target) {
        return Integer.compare(target.getPriority(), getPriority());
    }

    /** An empty server id on either side compares equal. */
    @Override
    public int compareTaskSID(IListItemModel target) {
        String sid1 = getServerId();
        String sid2 = target.getServerId();
        return TextUtils.isEmpty(sid1) || TextUtils.isEmpty(sid2) ? 0 : sid1.compareTo(sid2);
    }

    private static int compareLaterFirst(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return date1 == date2 ? 0 : (date1 == null ? 1 : -1);
        }
        return date2.compareTo(date1);
    }
}
