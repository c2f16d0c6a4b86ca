/*
 * Parcelable value object holding a task's title, dates, flags, tag and attendees, so it can be
 * sent through Android Parcels and compared by value. equals and hashCode use the same thirteen
 * fields, so equal snapshots also hash alike. writeToParcel and the Parcel constructor form a pair
 * that must stay in step.
 */
package com.selsatix.task.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public class TaskSnapshot implements Parcelable {
    /**
     * Android calls this to rebuild instances from a Parcel and to size arrays of them; it
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<TaskSnapshot> CREATOR = new Creator() {
        @Override
        public final Object[] newArray(int size) {
            return new TaskSnapshot[size];
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new TaskSnapshot(parcel);
        }
    };
    public List<String> attendees = null;
    public Date dueDate = null;
    public long endTimestamp = -1;
    public boolean isAllDay = false;
    public boolean isChecked = false;
    public boolean isDeleted = false;
    public boolean isReminderOn;
    public String location = null;
    public int sortOrder = 0;
    public long startTimestamp = -10000;
    public int snoozeMinutes = -1;
    public String tagName = "";
    public String title = null;

    public TaskSnapshot() {
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        TaskSnapshot taskSnapshot = (TaskSnapshot) other;
        // Primitives and timestamps are compared first, so any difference there returns false
        // before the nullable objects are checked.
        if (this.isAllDay != taskSnapshot.isAllDay || this.isReminderOn != taskSnapshot.isReminderOn || this.isDeleted != taskSnapshot.isDeleted || this.snoozeMinutes != taskSnapshot.snoozeMinutes || this.isChecked != taskSnapshot.isChecked || this.sortOrder != taskSnapshot.sortOrder || this.startTimestamp != taskSnapshot.startTimestamp || this.endTimestamp != taskSnapshot.endTimestamp) {
            return false;
        }
        // Each nullable field matches only when both sides are null or equals holds, so null and
        // an empty string count as different.
        Date date = this.dueDate;
        if (date != null) {
            if (!date.equals(taskSnapshot.dueDate)) {
                return false;
            }
        } else if (taskSnapshot.dueDate != null) {
            return false;
        }
        String title = this.title;
        if (title != null) {
            if (!title.equals(taskSnapshot.title)) {
                return false;
            }
        } else if (taskSnapshot.title != null) {
            return false;
        }
        String location = this.location;
        if (location != null) {
            if (!location.equals(taskSnapshot.location)) {
                return false;
            }
        } else if (taskSnapshot.location != null) {
            return false;
        }
        String tagName = this.tagName;
        if (tagName != null) {
            if (!tagName.equals(taskSnapshot.tagName)) {
                return false;
            }
        } else if (taskSnapshot.tagName != null) {
            return false;
        }
        // Attendees come last and decide the result; List.equals needs the same elements in the
        // same order.
        List<String> list = this.attendees;
        if (list != null) {
            return list.equals(taskSnapshot.attendees);
        }
        return taskSnapshot.attendees == null;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 pattern over the equals fields, with 0 for null and 1 or 0
        // for booleans; a true isAllDay starts result at 31.
        int result = (this.isAllDay ? 1 : 0) * 31;
        Date date = this.dueDate;
        result = (((result + (date != null ? date.hashCode() : 0)) * 31) + (this.isReminderOn ? 1 : 0)) * 31;
        String text = this.title;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        String location = this.location;
        result = (result + (location != null ? location.hashCode() : 0)) * 31;
        result = (((((((result + (this.isDeleted ? 1 : 0)) * 31) + this.snoozeMinutes) * 31) + (this.isChecked ? 1 : 0)) * 31) + this.sortOrder) * 31;
        text = this.tagName;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        List<String> list = this.attendees;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        long start = this.startTimestamp;
        // Folds the long into an int by XOR of its high and low halves; the default -10000 gives
        // 9999.
        result = (result + ((int) (start ^ (start >>> 32)))) * 31;
        long end = this.endTimestamp;
        // The default endTimestamp of -1 folds to 0.
        return result + ((int) (end ^ (end >>> 32)));
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        long dueTime;
        parcel.writeByte(this.isAllDay ? (byte) 1 : (byte) 0);
        Date date = this.dueDate;
        if (date != null) {
            dueTime = date.getTime();
        } else {
            // Null is written as -1, the marker the Parcel constructor reads back as null, so a
            // Date at exactly -1 ms also comes back as null.
            dueTime = -1;
        }
        parcel.writeLong(dueTime);
        parcel.writeByte(this.isReminderOn ? (byte) 1 : (byte) 0);
        parcel.writeString(this.title);
        parcel.writeString(this.location);
        parcel.writeByte(this.isDeleted ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.snoozeMinutes);
        parcel.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.sortOrder);
        parcel.writeString(this.tagName);
        // A null list is allowed here, and createStringArrayList gives null back for it.
        parcel.writeStringList(this.attendees);
        parcel.writeLong(this.startTimestamp);
        parcel.writeLong(this.endTimestamp);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Field initialisers run first, then each field is replaced by the value read, so none of the
     * defaults survive unparcelling.
     */
    protected TaskSnapshot(Parcel parcel) {
        boolean checked = true;
        this.isAllDay = parcel.readByte() != (byte) 0;
        long readLong = parcel.readLong();
        // -1 marks a missing due date
        this.dueDate = readLong == -1 ? null : new Date(readLong);
        this.isReminderOn = parcel.readByte() != (byte) 0;
        this.title = parcel.readString();
        this.location = parcel.readString();
        this.isDeleted = parcel.readByte() != (byte) 0;
        this.snoozeMinutes = parcel.readInt();
        // Any non-zero byte means true, matching the other boolean reads.
        if (parcel.readByte() == (byte) 0) {
            checked = false;
        }
        this.isChecked = checked;
        this.sortOrder = parcel.readInt();
        this.tagName = parcel.readString();
        this.attendees = parcel.createStringArrayList();
        this.startTimestamp = parcel.readLong();
        this.endTimestamp = parcel.readLong();
    }
}
