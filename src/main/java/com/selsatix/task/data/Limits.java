package com.selsatix.task.data;

/**
 * Entity mapped to table "LIMITS": the quotas of one account type (free or Pro), as the server
 * sends them.
 */
public class Limits {

    public Long id;
    public int projectNumber;
    public int projectTaskNumber;
    public int subTaskNumber;
    public int shareUserNumber;
    public int habitNumber;
    public int accountType;
    public long fileSizeLimit;
    public long fileCountDailyLimit;
    public long taskAttachCount;
    public int reminderCount;

    /** Limits the app applies on its own; they have no column and are not stored. */
    public int maxFolders;
    public int maxFilters;
    public int maxLocationReminders;
    public int maxCalendars;
    public int shareLimit;
    public int accountLimit;

    public Limits() {
    }

    public Limits(Long id, int projectNumber, int projectTaskNumber, int subTaskNumber, int shareUserNumber,
            int habitNumber, int accountType, long fileSizeLimit, long fileCountDailyLimit, long taskAttachCount,
            int reminderCount) {
        this.id = id;
        this.projectNumber = projectNumber;
        this.projectTaskNumber = projectTaskNumber;
        this.subTaskNumber = subTaskNumber;
        this.shareUserNumber = shareUserNumber;
        this.habitNumber = habitNumber;
        this.accountType = accountType;
        this.fileSizeLimit = fileSizeLimit;
        this.fileCountDailyLimit = fileCountDailyLimit;
        this.taskAttachCount = taskAttachCount;
        this.reminderCount = reminderCount;
    }
}
