package com.selsatix.task.network.sync.model;

/**
 * A task moved from one list to another (or restored from the trash into a list), as the server's move call takes it.
 */
public class MoveProject {

  private String taskId;
  private String fromProjectId;
  private String toProjectId;
  private Long sortOrder;

  public String getTaskId() {
    return taskId;
  }

  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  public String getFromProjectId() {
    return fromProjectId;
  }

  public void setFromProjectId(String fromProjectId) {
    this.fromProjectId = fromProjectId;
  }

  public String getToProjectId() {
    return toProjectId;
  }

  public void setToProjectId(String toProjectId) {
    this.toProjectId = toProjectId;
  }

  public Long getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(Long sortOrder) {
    this.sortOrder = sortOrder;
  }
}
