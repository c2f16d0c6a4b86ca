/*
 * Wraps a checklist item as a list row, taking whatever the item lacks from its owning task. The
 * owner is loaded through getTask, and each member that needs it falls back to a fixed value when
 * there is no owner: null color and content, an empty project name, priority 0, assignee 0 and
 * Long.MAX_VALUE for both sort orders. The item has only a start date, so the due date reads as
 * null and a due date that is set lands on the start date. Setters write straight into the held
 * item.
 */
package com.selsatix.task.model;

import android.content.Intent;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.IntentParams;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Location;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.ViewKey;

import java.util.Date;

/**
 * List row for a checklist item that has a date of its own. The owning task supplies the project,
 * priority and assignee; it is read from the task service the first time it is needed.
 */
public class ChecklistAdapterModel extends AbstractListItemModel {

    private final ChecklistItem2 checklistItem;
    /**
     * The cached owner. It stays null while the lookup finds no task, so every later call queries
     * the task service again.
     */
    private Task2 task;

    public ChecklistAdapterModel(ChecklistItem2 checklistItem) {
        this.checklistItem = checklistItem;
    }

    public ChecklistItem2 getChecklistItem() {
        return checklistItem;
    }

    public Task2 getTask() {
        // The first call with a task found pays for the service lookup; later calls return the
        // cached task.
        if (task == null) {
            task = SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(checklistItem.taskId);
        }
        return task;
    }

    /** The id of this row among all rows: the checklist item's id. */
    public long getViewId() {
        return getId();
    }

    /** The owning task's project color, or null when it has none. */
    public Integer getProjectColorInt() {
        Task2 owner = getTask();
        // Both a missing owner and an owner without a project give null.
        Project project = owner == null ? null : owner.getProject();
        return project == null ? null : project.getColorInt();
    }

    /** The text shown under the title: the owning task's title. */
    public String getDetailDisplayContent() {
        return getContent();
    }

    public boolean isReminder() {
        return hasReminder();
    }

    @Override
    public long getId() {
        // An unsaved item with a null id reports 0 instead of failing when the id is unboxed.
        return checklistItem.id == null ? 0 : checklistItem.id;
    }

    @Override
    public void setId(long id) {
        checklistItem.id = id;
    }

    @Override
    public String getTitle() {
        return checklistItem.title;
    }

    @Override
    public void setTitle(String title) {
        checklistItem.title = title;
    }

    /** The owning task's title stands as the content line. */
    @Override
    public String getContent() {
        Task2 owner = getTask();
        return owner == null ? null : owner.getTitle();
    }

    @Override
    public Date getDueDate() {
        // Always null, so the row's date comes only from getStartDate.
        return null;
    }

    @Override
    public void setDueDate(Date dueDate) {
        // The item has no due date of its own, so a due date set through the row becomes its start
        // date.
        checklistItem.startDate = dueDate;
    }

    @Override
    public Date getStartDate() {
        return checklistItem.startDate;
    }

    @Override
    public boolean isAllDay() {
        return checklistItem.allDay;
    }

    @Override
    public String getServerId() {
        return checklistItem.sid;
    }

    @Override
    public String getProjectSID() {
        Task2 owner = getTask();
        return owner == null ? null : owner.getProjectSid();
    }

    @Override
    public String getProjectName() {
        Task2 owner = getTask();
        Project project = owner == null ? null : owner.getProject();
        return project == null ? "" : project.getDisplayName();
    }

    @Override
    public int getPriority() {
        Task2 owner = getTask();
        // A missing owner or an owner with a null priority both give 0.
        return owner == null || owner.getPriority() == null ? 0 : owner.getPriority();
    }

    @Override
    public boolean isCompleted() {
        return checklistItem.isCompleted();
    }

    @Override
    public void setTaskStatus(int status) {
        // Status 0 clears the check; any other status, for example 2, sets checked to 1.
        checklistItem.checked = status == 0 ? 0 : 1;
    }

    @Override
    public Date getCompletedTime() {
        return checklistItem.completedTime;
    }

    @Override
    public Date getModifiedTime() {
        return checklistItem.modifiedTime;
    }

    @Override
    public void setModifiedTime(Date currentDate) {
        checklistItem.modifiedTime = currentDate;
    }

    @Override
    public long getProjectSortOrder() {
        Task2 owner = getTask();
        Project project = owner == null ? null : owner.getProject();
        // Rows whose owner or project is missing get the largest long value as their project
        // order.
        return project == null ? Long.MAX_VALUE : project.sortOrder;
    }

    /** The owning task's order, so a checklist row stays next to its task. */
    @Override
    public long getSortOrder() {
        Task2 owner = getTask();
        return owner == null || owner.getSortOrder() == null ? Long.MAX_VALUE : owner.getSortOrder();
    }

    @Override
    public void setSortOrder(long sortOrder) {
        // Writes the item's own order, which getChecklistItemSortOrder reads and getSortOrder does
        // not.
        checklistItem.sortOrder = sortOrder;
    }

    @Override
    public long getChecklistItemSortOrder() {
        return checklistItem.getSortOrder();
    }

    @Override
    public Integer getProgress() {
        return null;
    }

    @Override
    public Date getSnoozedTime() {
        return checklistItem.snoozeReminderTime;
    }

    @Override
    public int getEntityTypeOfOrderInPriority() {
        // Rank 2 in all three orderings, ahead of calendar events (3) and habits (4).
        return 2;
    }

    @Override
    public int getEntityTypeOfOrderInList() {
        return 2;
    }

    @Override
    public int getEntityTypeOfOrderInDate() {
        return 2;
    }

    @Override
    public long getAssigneeID() {
        Task2 owner = getTask();
        // With no owner the assignee id is 0.
        return owner == null ? 0 : owner.getAssignee();
    }

    /** A checklist item has no kind or content of its own. */
    @Override
    public void updateKindAndContent(Constants.TaskKind kind, String taskContent) {
    }

    /**
     * The item keeps no location or attachment flag, so this setter and the next ignore their
     * values.
     */
    @Override
    public void setLocation(Location location) {
    }

    @Override
    public void setHasAttachment(boolean hasAttachment) {
    }

    @Override
    public boolean hasReminder() {
        // A start date alone is not enough: an all-day item has no reminder, and neither does an
        // item without a date.
        return checklistItem.startDate != null && !checklistItem.allDay;
    }

    /** Opens the owning task. */
    @Override
    public IntentParams buildTaskContext(ViewKey viewKey) {
        // Passes the owning task's id, not the item's, so opening this row shows the task that
        // holds the item.
        return new IntentParams(Intent.ACTION_VIEW, checklistItem.taskId, viewKey);
    }
}
