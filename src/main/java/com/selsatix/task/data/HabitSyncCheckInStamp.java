package com.selsatix.task.data;

/**
 * The day (yyyyMMdd) on which a habit was last checked in, kept per user and habit so the
 * check-ins of that habit can be synced.
 */
public class HabitSyncCheckInStamp {

    public Long id;
    public String userId;
    public String habitId;
    public int stamp;

    public HabitSyncCheckInStamp() {
    }

    public HabitSyncCheckInStamp(Long id, String userId, String habitId, int stamp) {
        this.id = id;
        this.userId = userId;
        this.habitId = habitId;
        this.stamp = stamp;
    }
}
