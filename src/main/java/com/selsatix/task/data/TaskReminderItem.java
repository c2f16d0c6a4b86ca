/*
 * Models one reminder of a task: a parsed TriggerRule plus the owner, date, sort order and ids
 * that tie it to a task. The rule crosses a Parcel as its text form and is parsed again on the way
 * in. Only recordId, userId, date, sortOrder, the rule and modifiedTime cross the parcel;
 * taskServerId, sid, taskId and reminderTime do not. Comparable ordering is handed to
 * compareReminder.
 */
package com.selsatix.task.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selsatix.task.reminder.trigger.ReminderTriggerUtilsKt;
import com.selsatix.task.reminder.trigger.TriggerRule;

import java.util.Date;

public class TaskReminderItem implements Parcelable, Comparable {
    public static final Parcelable.Creator<TaskReminderItem> CREATOR = new Parcelable.Creator<TaskReminderItem>() {
        @Override
        public final TaskReminderItem createFromParcel(Parcel parcel) {
            return new TaskReminderItem(parcel);
        }

        @Override
        public final TaskReminderItem[] newArray(int size) {
            return new TaskReminderItem[size];
        }
    };
    public String date;
    public Long recordId;
    /**
     * Null means the item has no reminder; hasNoReminder, getReminderText and compareReminder all
     * treat null as that case.
     */
    public TriggerRule reminder;
    public long sortOrder;
    public String taskServerId;
    public String userId;
    /** The reminder's own sid, which the server knows it by. */
    public String sid;
    /** Local id of the task the reminder belongs to. */
    public long taskId;
    /** When this reminder fires for the task's current date; worked out in memory, not stored. */
    public transient Date reminderTime;
    public Date modifiedTime;

    public TaskReminderItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    public TaskReminderItem(Parcel parcel) {
        this.recordId = Long.valueOf(parcel.readLong());
        this.userId = parcel.readString();
        this.date = parcel.readString();
        this.sortOrder = parcel.readLong();
        String triggerText = parcel.readString();
        // Null or empty text leaves reminder null instead of being parsed.
        if (!TextUtils.isEmpty(triggerText)) {
            this.reminder = TriggerRule.parse(triggerText);
        }
        long modifiedMillis = parcel.readLong();
        // writeToParcel stores a missing time as -1, so any value of 0 or below comes back as
        // null.
        this.modifiedTime = modifiedMillis > 0 ? new Date(modifiedMillis) : null;
    }

    /**
     * An item with no rule comes before one with a rule, and two without rules are equal. The
     * branch is chosen by this item's rule alone, through hasDayAndTime; the other rule's fields
     * are then read the same way whatever it holds.
     */
    public final int compareReminder(TaskReminderItem otherItem) {
        TriggerRule triggerRule = this.reminder;
        if (triggerRule == null) {
            return otherItem.reminder == null ? 0 : -1;
        }
        if (otherItem.reminder == null) {
            return 1;
        }
        TriggerRule other = otherItem.reminder;
        if (ReminderTriggerUtilsKt.hasDayAndTime(triggerRule)) {
            // All-day reminders compare by day first, then by time of day
            int day = triggerRule.getDay() != null ? triggerRule.getDay() : 0;
            // A missing day, hour or minute counts as 0 for both rules.
            int hour = triggerRule.getHour() != null ? triggerRule.getHour() : 0;
            int minute = triggerRule.getMinute() != null ? triggerRule.getMinute() : 0;
            int otherDay = other.getDay() != null ? other.getDay() : 0;
            int otherHour = other.getHour() != null ? other.getHour() : 0;
            int otherMinute = other.getMinute() != null ? other.getMinute() : 0;
            // Two positive rules ignore day and go by hour, then minute, earlier first: 8:30
            // against 9:00 returns -1.
            if (triggerRule.getPositive() && other.getPositive()) {
                if (hour > otherHour) {
                    return 1;
                }
                if (hour < otherHour) {
                    return -1;
                }
                if (minute > otherMinute) {
                    return 1;
                }
                if (minute < otherMinute) {
                    return -1;
                }
                return 0;
            }
            // With mixed signs the positive rule comes first.
            if (triggerRule.getPositive() && !other.getPositive()) {
                return -1;
            }
            if (!triggerRule.getPositive() && other.getPositive()) {
                return 1;
            }
            // Both negative: smaller day first, then on equal days the later time first, so day 1
            // at 10:00 sorts before day 1 at 9:00, because hour 10 > 9 returns -1.
            if (day > otherDay) {
                return 1;
            }
            if (day < otherDay) {
                return -1;
            }
            if (hour > otherHour) {
                return -1;
            }
            if (hour < otherHour) {
                return 1;
            }
            if (minute > otherMinute) {
                return -1;
            }
            if (minute < otherMinute) {
                return 1;
            }
            return 0;
        }
        // Other rules compare by the size of toMillis with the sign ignored: values -900000 and
        // 600000 give 900000 > 600000, so this item sorts after.
        if (Math.abs(ReminderTriggerUtilsKt.toMillis(triggerRule))
                == Math.abs(ReminderTriggerUtilsKt.toMillis(other))) {
            return 0;
        }
        if (Math.abs(ReminderTriggerUtilsKt.toMillis(triggerRule))
                > Math.abs(ReminderTriggerUtilsKt.toMillis(other))) {
            return 1;
        }
        return -1;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int compareTo(Object other) {
        return compareReminder((TaskReminderItem) other);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final TriggerRule getReminder() {
        return this.reminder;
    }

    /**
     * Returns the rule's text form, the same string writeToParcel sends, or null when there is no
     * rule.
     */
    public final String getReminderText() {
        TriggerRule triggerRule = this.reminder;
        if (triggerRule == null) {
            return null;
        }
        return triggerRule.toTriggerString();
    }

    public final boolean hasNoReminder() {
        return this.reminder == null;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final void setReminder(String reminderText) {
        this.reminder = TriggerRule.parse(reminderText);
    }

    public final void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setTaskServerId(String taskServerId) {
        this.taskServerId = taskServerId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Long id = this.recordId;
        parcel.writeLong(id == null ? 0L : id.longValue());
        parcel.writeString(this.userId);
        parcel.writeString(this.date);
        parcel.writeLong(this.sortOrder);
        TriggerRule triggerRule = this.reminder;
        parcel.writeString(triggerRule == null ? null : triggerRule.toTriggerString());
        Date date = this.modifiedTime;
        parcel.writeLong(date == null ? -1L : date.getTime());
    }

    public final void setReminder(TriggerRule triggerRule) {
        this.reminder = triggerRule;
    }

    /**
     * Copies every field except the transient reminderTime; the TriggerRule and Date objects are
     * shared with source, so any change made to those objects shows through both items.
     */
    public TaskReminderItem(TaskReminderItem source) {
        this.recordId = source.recordId;
        this.userId = source.userId;
        this.date = source.date;
        this.sortOrder = source.sortOrder;
        this.taskServerId = source.taskServerId;
        this.reminder = source.reminder;
        this.sid = source.sid;
        this.taskId = source.taskId;
        this.modifiedTime = source.modifiedTime;
    }

    public TaskReminderItem(Long recordId, String userId, String date, long sortOrder, String taskServerId, TriggerRule triggerRule) {
        this.recordId = recordId;
        this.userId = userId;
        this.date = date;
        this.sortOrder = sortOrder;
        this.taskServerId = taskServerId;
        this.reminder = triggerRule;
    }
}
