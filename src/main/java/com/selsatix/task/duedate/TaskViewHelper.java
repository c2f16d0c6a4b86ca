/*
 * buildTaskListModel wraps a task list in a new TaskListModel. The instance fields hold the
 * application, its TaskService, a volatile version counter and a loaded flag.
 */
package com.selsatix.task.duedate;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.TaskListModel;
import com.selsatix.task.service.TaskService;

import java.util.List;

public final class TaskViewHelper {
  public volatile int version = 0;
  public boolean loaded = false;
  public SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
  public TaskService taskService = application.getTaskService();

  public static TaskListModel buildTaskListModel(List<Task2> tasks) {
    TaskListModel taskListModel = new TaskListModel();
    taskListModel.setTasks(tasks);
    return taskListModel;
  }
}
