/*
 * Names a task by its list id and task id, together with the assignee's numeric id. All three
 * fields are boxed, so any of them can be left null.
 */
package com.selsatix.task.network.sync.model.task;

/**
 * A task's assignee as the server's assign call takes it.
 */
public class Assignment {

  private String projectId;
  private String taskId;
  /**
   * A Long, unlike the two String ids above.
   */
  private Long assignee;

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

  public Long getAssignee() {
    return assignee;
  }

  public void setAssignee(Long assignee) {
    this.assignee = assignee;
  }
}
