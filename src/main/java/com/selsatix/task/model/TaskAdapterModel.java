/*
 * Adapts a Task2 to the list-item contract of AbstractListItemModel by forwarding almost every
 * getter and setter to the wrapped task. Null task values are turned into defaults: id 0, priority
 * 0, empty project name, and Long.MAX_VALUE sort orders. When the task is a RecurringTask, the
 * start and due getters return the occurrence's dates. getTaskIdentity and buildTaskContext then
 * add that start date, so occurrences of one task stay apart. Setters write straight to the
 * wrapped task object.
 */
package com.selsatix.task.model;

import android.content.Intent;

import com.selsatix.task.activity.IntentParams;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.ItemSnapshot;
import com.selsatix.task.data.Location;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.HabitDateModel;
import com.selsatix.task.data.view.ViewKey;

import java.util.Date;

/**
 * List row for a task. Dates come from the occurrence when the task is a RecurringTask.
 */
public class TaskAdapterModel extends AbstractListItemModel {

    private final Task2 task;

    public TaskAdapterModel(Task2 task) {
        this.task = task;
    }

    public Task2 getTask() {
        return task;
    }

    /** The project's color, or null when it has none. */
    public Integer getProjectColorInt() {
        Project project = task.getProject();
        return project == null ? null : project.getColorInt();
    }

    public boolean isChecklistMode() {
        return task.isChecklistMode();
    }

    /** The task's id, with the occurrence's start date for a recurring occurrence. */
    public HabitDateModel getTaskIdentity() {
        // Uses getStartDate, which for an occurrence is recurringStartDate; when that is null the
        // identity falls back to the id alone, as for a plain task.
        if (task instanceof RecurringTask && getStartDate() != null) {
            return new HabitDateModel(getId(), getStartDate());
        }
        return new HabitDateModel(getId());
    }

    public String getDesc() {
        return task.getDesc();
    }

    public boolean isRepeatTask() {
        return task.isRepeatTask();
    }

    public boolean isReminder() {
        return task.hasReminder();
    }

    public boolean hasComment() {
        return task.getCommentCount() > 0;
    }

    public boolean hasAttachment() {
        return task.hasAttachment();
    }

    public Location getLocation() {
        return task.getLocation();
    }

    /**
     * The text shown under the title: the content of a text task, the item titles (one a line) of
     * a checklist task.
     */
    public String getDetailDisplayContent() {
        // A text task returns its content as is, which may be null.
        if (!task.isChecklistMode()) {
            return task.getContent();
        }
        // Example: items "Milk" and "Eggs" give "Milk\nEggs"; a checklist with no items gives "".
        StringBuilder sb = new StringBuilder();
        for (ChecklistItem2 item : task.getChecklistItems()) {
            // The separator goes only before the second and later items, so the result has no
            // leading or trailing newline.
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(item.getTitle());
        }
        return sb.toString();
    }

    /** Pomodoros done on the task, over its pomodoro summaries. */
    public int getPomoCount() {
        int count = 0;
        for (ItemSnapshot summary : task.getPomodoroSummaries()) {
            count += summary.getCount();
        }
        return count;
    }

    /** Pomodoros estimated for the task: tasks here keep no estimate, so none. */
    public int getEstimatePomoCount() {
        return 0;
    }

    @Override
    public long getId() {
        // A task without an id reports 0.
        return task.getId() == null ? 0 : task.getId();
    }

    @Override
    public void setId(long id) {
        task.setId(id);
    }

    @Override
    public String getTitle() {
        return task.getTitle();
    }

    @Override
    public void setTitle(String title) {
        task.setTitle(title);
    }

    @Override
    public String getContent() {
        return task.getContent();
    }

    @Override
    public Date getDueDate() {
        // For an occurrence this is recurringDueDate, null when the task lacked a start or due
        // date, even if task.getDueDate holds a value.
        if (task instanceof RecurringTask) {
            return ((RecurringTask) task).getRecurringDueDate();
        }
        return task.getDueDate();
    }

    @Override
    public void setDueDate(Date dueDate) {
        // Writes the task's own due date, which getDueDate does not read when the task is a
        // RecurringTask.
        task.setDueDate(dueDate);
    }

    @Override
    public Date getStartDate() {
        if (task instanceof RecurringTask) {
            return ((RecurringTask) task).getRecurringStartDate();
        }
        return task.getStartDate();
    }

    @Override
    public boolean isAllDay() {
        return task.getIsAllDay();
    }

    @Override
    public String getServerId() {
        return task.getSid();
    }

    @Override
    public String getProjectSID() {
        return task.getProjectSid();
    }

    @Override
    public String getProjectName() {
        Project project = task.getProject();
        // A task with no project shows an empty name instead of null.
        return project == null ? "" : project.getDisplayName();
    }

    @Override
    public int getPriority() {
        // A null priority reads as 0.
        return task.getPriority() == null ? 0 : task.getPriority();
    }

    @Override
    public boolean isCompleted() {
        return task.isCompleted();
    }

    @Override
    public void setTaskStatus(int status) {
        task.setTaskStatus(status);
    }

    @Override
    public Date getCompletedTime() {
        return task.getCompletedTime();
    }

    @Override
    public Date getModifiedTime() {
        return task.getModifiedTime();
    }

    @Override
    public void setModifiedTime(Date currentDate) {
        task.setModifiedTime(currentDate);
    }

    @Override
    public long getProjectSortOrder() {
        Project project = task.getProject();
        // A task with no project gets the largest possible order value.
        return project == null ? Long.MAX_VALUE : project.sortOrder;
    }

    @Override
    public long getSortOrder() {
        // A null sort order reads as Long.MAX_VALUE, the same placement as a task with no project.
        return task.getSortOrder() == null ? Long.MAX_VALUE : task.getSortOrder();
    }

    @Override
    public void setSortOrder(long sortOrder) {
        task.setSortOrder(sortOrder);
    }

    @Override
    public long getChecklistItemSortOrder() {
        // A task row has no checklist-item order of its own, so it reuses the task's sort order.
        return getSortOrder();
    }

    @Override
    public Integer getProgress() {
        return task.getProgress();
    }

    @Override
    public Date getSnoozedTime() {
        return task.getSnoozeRemindTime();
    }

    @Override
    public int getEntityTypeOfOrderInPriority() {
        return 1;
    }

    @Override
    public int getEntityTypeOfOrderInList() {
        return 1;
    }

    @Override
    public int getEntityTypeOfOrderInDate() {
        return 1;
    }

    @Override
    public long getAssigneeID() {
        return task.getAssignee();
    }

    @Override
    public void updateKindAndContent(Constants.TaskKind kind, String taskContent) {
        task.setKind(kind);
        task.setContent(taskContent);
    }

    @Override
    public void setLocation(Location location) {
        // Stamps the location with the task's id and sid; a null location skips the stamping, and
        // the task's location list is reset either way.
        if (location != null) {
            location.taskId = task.getId();
            location.taskSid = task.getSid();
        }
        task.resetLocationList();
    }

    @Override
    public void setHasAttachment(boolean hasAttachment) {
        task.setHasAttachment(hasAttachment);
    }

    @Override
    public boolean hasReminder() {
        return task.hasReminder();
    }

    /**
     * Opens the task in the given list; a recurring occurrence carries its start date along.
     */
    @Override
    public IntentParams buildTaskContext(ViewKey viewKey) {
        IntentParams params = new IntentParams(Intent.ACTION_VIEW, getId(), viewKey);
        // Same rule as getTaskIdentity: only an occurrence with a start date gets an entity id
        // carrying that date.
        if (task instanceof RecurringTask && getStartDate() != null) {
            params.entityId = new HabitDateModel(getId(), getStartDate());
        }
        return params;
    }
}
