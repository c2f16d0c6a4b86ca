package com.selsatix.task.model;

import java.util.List;

/**
 * A task list to draw as a share image: its name and its task rows in list order.
 */
public final class TaskListShareByImageExtraModel implements java.io.Serializable {

  private final String projectName;
  private final List<TaskListShareByImageItemModel> taskListShareByImageItemModels;

  public TaskListShareByImageExtraModel(String projectName,
      List<TaskListShareByImageItemModel> taskListShareByImageItemModels) {
    this.projectName = projectName;
    this.taskListShareByImageItemModels = taskListShareByImageItemModels;
  }

  public String getProjectName() {
    return projectName;
  }

  public List<TaskListShareByImageItemModel> getTaskListShareByImageItemModels() {
    return taskListShareByImageItemModels;
  }
}
