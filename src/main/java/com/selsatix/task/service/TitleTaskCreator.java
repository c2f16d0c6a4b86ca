package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.analytics.AnalyticsDispatcher;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.selection.TagParser;

import java.util.Set;

/**
 * A new task from a title typed in (the main list's add box, the add-task screen opened from
 * outside the app): a text task on top of the given list, with the #tags of the title, saved and
 * marked for sync, and the app's broadcast sent.
 */
public final class TitleTaskCreator {

  private TitleTaskCreator() {
  }

  public static Task2 create(Project project, String title) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    TaskService taskService = application.getTaskService();
    Task2 task = new Task2();
    task.setUserId(application.getCurrentUserId());
    task.setProjectId(project.projectId);
    task.setProjectSid(project.sid);
    task.setTitle(title);
    task.setContent("");
    task.setKind(Constants.TaskKind.TEXT);
    task.setPriority(0);
    task.setSortOrder(taskService.getNewTaskSortOrderInProject(project.projectId));
    Set<String> tags = TagParser.extractTags(title);
    if (!tags.isEmpty()) {
      task.setTags(tags);
    }
    taskService.createTask(task);
    application.setNeedSync(true);
    application.tryToSendBroadcast();
    AnalyticsDispatcher.sendEffectiveUserAnalytics();
    return task;
  }
}
