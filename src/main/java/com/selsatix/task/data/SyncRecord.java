package com.selsatix.task.data;

/**
 * Holds a sid with a project sid and task sid; any of them may be null.
 */
public class SyncRecord {
  public Long id;
  public String sid;
  public String projectSid;
  public String taskSid;

  public SyncRecord(Long id, String sid, String projectSid, String taskSid) {
    this.id = id;
    this.sid = sid;
    this.projectSid = projectSid;
    this.taskSid = taskSid;
  }

  public SyncRecord() {
  }
}
