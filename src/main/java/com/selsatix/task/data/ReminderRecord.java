/*
 * Holds one timed record for a user and a linked task as public fields: a status code, start and
 * end times, and a needPost flag. getDuration derives the length from the two times, and the copy
 * constructor duplicates every field.
 */
package com.selsatix.task.data;

public class ReminderRecord {

    public String taskSid;

    public Long recordId;

    public boolean needPost = false;

    public String userId;

    public String sid;

    public long startTime;

    public long endTime;

    public int status = 0;

    public ReminderRecord() {
    }

    public ReminderRecord(Long id, String userId, String sid, String taskSid,
                          int status, long startTime, long endTime, boolean needPost) {
        this.recordId = id;
        this.userId = userId;
        this.sid = sid;
        this.taskSid = taskSid;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.needPost = needPost;
    }

    /**
     * Writes taskSid. Likewise, setDescription writes sid and setTitle writes userId, so callers
     * must match these methods by the field they write, not by their names.
     */
    public final void setContent(String content) {
        this.taskSid = content;
    }

    /**
     * Only sets needPost to true; no other field, including status, changes.
     */
    public final void markDeleted() {
        this.needPost = true;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setDescription(String desc) {
        this.sid = desc;
    }

    public final void setTitle(String title) {
        this.userId = title;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Plain subtraction: a start of 1000 and an end of 4000 give 3000, and an end before the start
     * gives a negative result.
     */
    public final long getDuration() {
        return endTime - startTime;
    }

    /**
     * Copies every field, including recordId and the needPost flag. The copy therefore refers to
     * the same record.
     */
    public ReminderRecord(ReminderRecord other) {
        this.recordId = other.recordId;
        this.userId = other.userId;
        this.sid = other.sid;
        this.taskSid = other.taskSid;
        this.status = other.status;
        this.startTime = other.startTime;
        this.endTime = other.endTime;
        this.needPost = other.needPost;
    }
}
