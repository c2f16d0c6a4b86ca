/*
 * Mutable record that ties a task id and a remind time, both kept as text, to a creation date that
 * defaults to the moment of construction.
 */
package com.selsatix.task.data;

import java.util.Date;

public class ReminderRecord2 {
  public Long id;
  public String sid;
  public String taskId;
  public String remindTime;
  public Date createdDate = new Date(System.currentTimeMillis());

  public ReminderRecord2() {
  }

  public ReminderRecord2(Long id, String sid, String taskId, String remindTime, Date createdDate) {
    this.id = id;
    this.sid = sid;
    this.taskId = taskId;
    this.remindTime = remindTime;
    this.createdDate = createdDate;
  }
}
