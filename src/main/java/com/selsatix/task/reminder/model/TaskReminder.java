/*
 * Builds a reminder for a task in one of three forms, each with its own action strategy: the task
 * itself, one of its checklist items, or one of its locations. The constructors check that the
 * item or location belongs to the task, derive the title and content text from the task, and build
 * an id from the task, item and location. toParcelable reduces the reminder to a ReminderSnapshot
 * of ids. fromParcelable and fromIntent reload the parts through services and prefer an item, then
 * a location, then the plain task.
 */
package com.selsatix.task.reminder.model;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Location;
import com.selsatix.task.data.Task2;
import com.selsatix.task.reminder.ReminderActionHandler;
import com.selsatix.task.reminder.ReminderActionListener;
import com.selsatix.task.reminder.ReminderStrategy;
import com.selsatix.task.reminder.LocationStrategy;
import com.selsatix.task.reminder.TaskStrategy;
import com.selsatix.task.reminder.popup.ReminderPopupContracts;
import com.selsatix.task.reminder.popup.TaskPopupPresenter;
import com.selsatix.task.service.ChecklistItemService;
import com.selsatix.task.service.LocationService;

import java.util.Date;

public final class TaskReminder implements ReminderItem {

    /**
     * A plain task reminder takes its start date from the task and sends its actions through
     * TaskStrategy.
     */
    public TaskReminder(Task2 task) {
        this.task = task;
        updateContent(task);
        this.startDate = task.getStartDate();
        this.sid = buildUniqueId();
        this.strategy = new TaskStrategy();
    }

    public TaskReminder(Task2 task, ChecklistItem2 item) {
        // Rejects an item whose task id differs from this task's id.
        if (item.taskId != task.getId()) {
            throw new IllegalArgumentException("The task doesn't contain the item");
        }
        this.task = task;
        updateContent(task);
        this.item = item;
        // The item's own start date decides when this reminder sorts, not the task's start date.
        this.startDate = item.startDate;
        // Must run after item is assigned, because the id includes the item's sid.
        this.sid = buildUniqueId();
        this.strategy = new ReminderActionHandler();
    }

    public TaskReminder(Task2 task, Location location) {
        // Rejects a location that is tied to a different task.
        if (!location.taskId.equals(task.getId())) {
            throw new IllegalArgumentException("The task doesn't contain the location");
        }
        this.task = task;
        updateContent(task);
        this.location = location;
        // A location reminder has no scheduled time, so it takes the current time when it is
        // built.
        this.startDate = new Date();
        this.sid = buildUniqueId();
        this.strategy = new LocationStrategy();
    }

    public final String sid;
    public final Task2 task;
    public ChecklistItem2 item;
    public Location location;
    public String content;
    public Date startDate;
    public String title;

    public final ReminderStrategy strategy;

    @Override
    public ReminderPopupContracts.Presenter createPresenter(FragmentActivity activity, ViewGroup parent, final ReminderItem.Callback callback) {
        return new TaskPopupPresenter(activity, parent, this, callback);
    }

    /**
     * Returns null when the task no longer exists. If the item id is present but the item can't be
     * loaded, it falls through to the location, and then to a plain task reminder.
     */
    public static TaskReminder fromParcelable(ReminderSnapshot parcelable) {
        final Task2 tmpTask = SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(parcelable.taskId);
        if (tmpTask == null) return null;

        ChecklistItem2 tmpItem = null;
        if (parcelable.itemId != null) {
            tmpItem = new ChecklistItemService().getChecklistItemById(parcelable.itemId);
        }

        final TaskReminder result;
        if (tmpItem != null) {
            result = new TaskReminder(tmpTask, tmpItem);
        } else {
            Location tmpLocation = null;
            if (parcelable.locationId != null) {
                tmpLocation = new LocationService().getLocation(parcelable.locationId);
            }
            if (tmpLocation != null) {
                result = new TaskReminder(tmpTask, tmpLocation);
            } else {
                result = new TaskReminder(tmpTask);
            }
        }
        // Restores the saved start date over the one the constructor chose, such as the current
        // time for a location reminder.
        result.startDate = parcelable.startDate;
        return result;
    }

    /**
     * The intent extras use -1 for a missing item or location id. Only the task id extra is
     * required.
     */
    public static TaskReminder fromIntent(Intent intent) {
        if (!intent.hasExtra("reminder_task_id")) {
            throw new IllegalArgumentException("The intent doesn't contain taskId");
        }
        long taskId = intent.getLongExtra("reminder_task_id", -1),
                itemId = intent.getLongExtra("reminder_item_id", -1),
                locationId = intent.getLongExtra("reminder_location_id", -1);

        Task2 task = SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(taskId);
        if (task == null) return null;
        ChecklistItem2 item = null;
        if (itemId != -1) {
            item = new ChecklistItemService().getChecklistItemById(itemId);
        }
        if (item != null) {
            return new TaskReminder(task, item);
        }
        Location location = null;
        if (locationId != -1) {
            location = new LocationService().getLocation(locationId);
        }
        if (location != null) {
            return new TaskReminder(task, location);
        }
        return new TaskReminder(task);
    }

    @Override
    public String getUniqueId() {
        return sid;
    }

    public boolean hasLocation() {
        return location != null;
    }

    public boolean hasItem() {
        return item != null;
    }

    @Override
    public Date getStartDate() {
        return startDate;
    }

    public boolean isAllDay() {
        if (hasItem()) return item.allDay;
        if (hasLocation()) return false;
        return task.getIsAllDay();
    }

    /**
     * Joins the task sid, the item sid and "locationId" followed by the location id. For example,
     * a task with location 5 gives the task sid followed by "locationId5". Missing parts add
     * nothing.
     */
    private String buildUniqueId() {
        String checklistId = item == null? "" : item.sid;
        String locationId = location == null? "" : "locationId" + location.locationId;
        return task.getSid()+checklistId + locationId;
    }

    /**
     * Sets the title from the task and derives the content text. Empty content leaves content
     * unset. A titled task that is not in checklist mode keeps its content unchanged. Otherwise
     * the content is split into lines; if the task has a description, the first two lines are
     * skipped and the text starts with the description and a blank line.
     */
    private void updateContent(Task2 task) {
        String content = task.getContent();
        title = task.getTitle();
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (!TextUtils.isEmpty(title) && (!task.isChecklistMode())) {
            this.content = content;
            return;
        }

        String[] contentArray = content.split("\n");
        int index = 0;
        if (!TextUtils.isEmpty(task.getDesc())) {
            index = 2;
            builder.append(task.getDesc())
                    .append("\n")
                    .append("\n");
        }

        for (int i = index; i < contentArray.length; i++) {
            // While there is no title, the first non-empty line becomes the title, prefixed with "
            // - " in checklist mode, and empty lines before it are dropped. Each later line is
            // appended, prefixed with " - " in checklist mode and ended with a newline. For
            // example, untitled content "a\nb" outside checklist mode gives the title "a" and the
            // content "b\n".
            if (TextUtils.isEmpty(title)) {
                if (!TextUtils.isEmpty(contentArray[i])) {
                    title = contentArray[i];
                    if (task.isChecklistMode())
                        title = " - " + contentArray[i];
                }
            } else {
                if (task.isChecklistMode())
                    builder.append(" - ");
                builder.append(contentArray[i]);
                builder.append("\n");
            }
        }
        this.content = builder.toString();
    }

    @Override
    public Parcelable toParcelable() {
        // Only the ids and the start date are kept. The task text is rebuilt when fromParcelable
        // reloads the task.
        long task = this.task.getId();
        Long item = this.item == null?  null : this.item.id;
        Long location = this.location == null?  null : this.location.locationId;
        return new ReminderSnapshot(sid, task, item, location, startDate);
    }

    @Override
    public ReminderActionListener getReminderInfo() {
        return strategy;
    }

}
