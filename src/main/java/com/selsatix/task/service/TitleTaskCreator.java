package com.selsatix.task.service;

import android.text.SpannableStringBuilder;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.analytics.AnalyticsDispatcher;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.TagEditHelper;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.selection.TagPatterns;
import com.selsatix.task.view.TagSpan;

import java.util.regex.Matcher;

/**
 * A new task from a title typed in (the main list's add box, the add-task screen opened from
 * outside the app): a text task on top of the given list, with the #tags of the title made as tags
 * (and taken out of it when the settings say so), saved and marked for sync, and the app's
 * broadcast sent.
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
    task.setContent("");
    task.setKind(Constants.TaskKind.TEXT);
    task.setPriority(0);
    task.setSortOrder(taskService.getNewTaskSortOrderInProject(project.projectId));
    // The #tags are marked as the task screen's title marks them, then made and taken out alike.
    SpannableStringBuilder text = new SpannableStringBuilder(title);
    Matcher matcher = TagPatterns.TAG_PATTERN.matcher(title);
    while (matcher.find()) {
      text.setSpan(new TagSpan(application, 0, 0), matcher.start(2), matcher.end(), 0);
    }
    task.setTitle(new TagEditHelper(application).convertToPlainText(new TagManager(), task, text));
    taskService.createTask(task);
    application.setNeedSync(true);
    application.tryToSendBroadcast();
    AnalyticsDispatcher.sendEffectiveUserAnalytics();
    return task;
  }
}
