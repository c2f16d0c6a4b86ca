package com.selsatix.task.network.sync.model;

/**
 * A task named by its list, as the server's delete-forever and order calls take it.
 */
public class TaskProject {

  private String projectId;
  private String taskId;

  public String getProjectId() {
    return projectId;
  }

  public void setProjectId(String projectId) {
    this.projectId = projectId;
  }

  public String getTaskId() {
    return taskId;
  }

  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }
}
