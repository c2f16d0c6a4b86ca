/*
 * Has setters but no getters, so code can fill a pomodoro's fields but cannot read any of them
 * back through this class.
 */
package com.selsatix.task.network.sync.entity;

import java.util.Date;

/**
 * A finished pomodoro as the client posts it to the server.
 */
public class Pomodoro {

  private String id;
  /**
   * A primitive int, so it is 0 when it was never set.
   */
  private int status;
  private Date startTime;
  private Date endTime;
  private String taskId;

  public void setId(String id) {
    this.id = id;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public void setEndTime(Date endTime) {
    this.endTime = endTime;
  }

  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }
}
