package com.selsatix.task.data;

public class ReminderRecord {

    public String content;

    public Long recordId;

    public boolean deleted = false;

    public String title;

    public String description;

    public long startTime;

    public long endTime;

    public int status = 0;

    public ReminderRecord() {
    }

    public ReminderRecord(Long id, String title, String description, String content,
                          int status, long startTime, long endTime, boolean deleted) {
        this.recordId = id;
        this.title = title;
        this.description = description;
        this.content = content;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.deleted = deleted;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * One-way here, since no method clears the flag back to false.
     */
    public final void markDeleted() {
        this.deleted = true;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setDescription(String desc) {
        this.description = desc;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Plain difference with no check, so it is negative when endTime precedes startTime. Units are
     * whatever the two times hold, e.g. start 1000, end 4000 gives 3000.
     */
    public final long getDuration() {
        return endTime - startTime;
    }

    /**
     * Copies every field, including recordId and the deleted flag. The copy therefore refers to
     * the same record.
     */
    public ReminderRecord(ReminderRecord other) {
        this.recordId = other.recordId;
        this.title = other.title;
        this.description = other.description;
        this.content = other.content;
        this.status = other.status;
        this.startTime = other.startTime;
        this.endTime = other.endTime;
        this.deleted = other.deleted;
    }
}
