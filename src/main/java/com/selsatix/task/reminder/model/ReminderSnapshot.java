/*
 * Holds the ids and start date needed to rebuild a task reminder after it crosses a Parcel,
 * instead of the reminder's own fields. TaskReminder.fromParcelable reloads the task, item and
 * location from these ids.
 */
package com.selsatix.task.reminder.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class ReminderSnapshot implements Parcelable {
    private final String sid;
    final long taskId;
    final Long itemId;
    final Long locationId;
    final Date startDate;

    public ReminderSnapshot(String sid, long taskId, Long itemId, Long locationId, Date startDate) {
        this.sid = sid;
        this.taskId = taskId;
        this.itemId = itemId;
        this.locationId = locationId;
        this.startDate = startDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeLong(taskId);
        // writeValue keeps a null item or location id apart from every real number, which
        // writeLong could not do.
        dest.writeValue(itemId);
        dest.writeValue(locationId);
        // A null start date is stored as -1 and read back as null.
        dest.writeLong(startDate != null ? startDate.getTime() : -1);
    }

    /**
     * Reads in the same order that writeToParcel writes. Item and location ids written as null
     * come back as null.
     */
    protected ReminderSnapshot(Parcel in) {
        sid = in.readString();
        taskId = in.readLong();
        itemId = (Long) in.readValue(Long.class.getClassLoader());
        locationId = (Long) in.readValue(Long.class.getClassLoader());
        long tmpStartDate = in.readLong();
        startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
    }

    public static final Creator<ReminderSnapshot> CREATOR = new Creator<ReminderSnapshot>() {
        @Override
        public ReminderSnapshot createFromParcel(Parcel source) {
            return new ReminderSnapshot(source);
        }

        @Override
        public ReminderSnapshot[] newArray(int size) {
            return new ReminderSnapshot[size];
        }
    };
}
