/*
 * Mutable record of one push registration for a user: the registration id, the app version it was
 * registered with, and when it was registered, plus deleted and status flags that start at 0
 * unless the full constructor sets them.
 */
package com.selsatix.task.data;

public class PushParam {
  public Long id;
  public String sid;
  public String userId;
  public String regId;
  public int regAppVersion;
  public long registedTime;
  public int deleted = 0;
  public int status = 0;

  public PushParam() {
  }

  public PushParam(Long id, String sid, String userId, String regId, int regAppVersion, long registedTime, int deleted, int status) {
    this.id = id;
    this.sid = sid;
    this.userId = userId;
    this.regId = regId;
    this.regAppVersion = regAppVersion;
    this.registedTime = registedTime;
    this.deleted = deleted;
    this.status = status;
  }

  @Override
  public String toString() {
    // Prints all eight fields, id included, in declaration order.
    return "PushParam [id=" + id + ", sid=" + sid + ", userId=" + userId + ", regId=" + regId + ", regAppVersion="
        + regAppVersion + ", registedTime=" + registedTime + ", deleted=" + deleted + ", status=" + status + "]";
  }
}
