package com.selsatix.task.reminder;

import android.os.Parcel;
import android.os.Parcelable;

import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.reminder.trigger.ReminderTriggerUtilsKt;
import com.selsatix.task.reminder.trigger.TriggerRule;

/**
 * One row of the reminder picker (ReminderSetController): "no reminder", "add a reminder", or a
 * reminder of the task, on or off. A default that the user also made by hand is a duplicate.
 * Rows sort by kind, then the reminder nearest the date first.
 */
public final class ReminderItem implements Parcelable, Comparable<ReminderItem> {

    public static final Parcelable.Creator<ReminderItem> CREATOR = new Parcelable.Creator<ReminderItem>() {
        @Override
        public ReminderItem createFromParcel(Parcel parcel) {
            return new ReminderItem(parcel);
        }

        @Override
        public ReminderItem[] newArray(int size) {
            return new ReminderItem[size];
        }
    };

    private final ReminderItemType type;
    private TaskReminderItem reminder;
    private boolean selected;
    private boolean duplicate;

    public ReminderItem(ReminderItemType type) {
        this.type = type;
    }

    /**
     * A reminder the task has: selected.
     */
    public ReminderItem(TaskReminderItem reminder) {
        this.type = ReminderItemType.INTERVAL;
        this.reminder = reminder;
        this.selected = true;
    }

    /**
     * A reminder offered for the trigger: not selected.
     */
    public ReminderItem(TriggerRule trigger) {
        this.type = ReminderItemType.INTERVAL;
        this.reminder = new TaskReminderItem();
        this.reminder.setReminder(trigger);
    }

    private ReminderItem(Parcel parcel) {
        type = ReminderItemType.values()[parcel.readInt()];
        reminder = parcel.readParcelable(TaskReminderItem.class.getClassLoader());
        selected = parcel.readInt() == 1;
        duplicate = parcel.readInt() == 1;
    }

    public ReminderItemType getType() {
        return type;
    }

    public TaskReminderItem getReminder() {
        return reminder;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    /**
     * The offset of the reminder from the date in milliseconds; two reminders with the same value
     * remind at the same time. Rows without a reminder give 0.
     */
    public long getUniqueValue() {
        return reminder == null ? 0L : ReminderTriggerUtilsKt.toMillis(reminder.getReminder());
    }

    @Override
    public int compareTo(ReminderItem other) {
        if (type != other.type) {
            return type.compareTo(other.type);
        }
        return Long.compare(other.getUniqueValue(), getUniqueValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(type.ordinal());
        parcel.writeParcelable(reminder, flags);
        parcel.writeInt(selected ? 1 : 0);
        parcel.writeInt(duplicate ? 1 : 0);
    }
}
