package com.selsatix.task.utils;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.model.TaskListShareByImageExtraModel;
import com.selsatix.task.model.TaskListShareByImageItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds what a batch of tasks is shared as: text with or without each task's notes, and the
 * model of the share image.
 */
public final class ShareModelUtils {

  private ShareModelUtils() {
  }

  /**
   * One line per task title, each followed by the task's notes indented, in the given order.
   */
  public static String buildShareContent(List<Task2> tasks) {
    StringBuilder sb = new StringBuilder();
    for (Task2 task : tasks) {
      sb.append("- ").append(nullToEmpty(task.getTitle())).append("\n");
      String content = task.getContent();
      if (!TextUtils.isEmpty(content)) {
        for (String line : content.split("\n")) {
          sb.append("    ").append(line).append("\n");
        }
      }
    }
    return sb.toString();
  }

  /**
   * One line per task title, in the given order.
   */
  public static String buildSecondaryShareContent(List<Task2> tasks) {
    StringBuilder sb = new StringBuilder();
    for (Task2 task : tasks) {
      sb.append("- ").append(nullToEmpty(task.getTitle())).append("\n");
    }
    return sb.toString();
  }

  /**
   * The image model for the tasks, named after the list with projectId; an unknown or null id
   * gives an empty name.
   */
  public static TaskListShareByImageExtraModel buildImageModel(Long projectId, List<Task2> tasks) {
    String projectName = "";
    if (projectId != null) {
      Project project = SelsaTixApplicationBase.getInstance().getProjectService()
          .getProjectById(projectId, false);
      if (project != null && project.name != null) {
        projectName = project.name;
      }
    }
    List<TaskListShareByImageItemModel> items = new ArrayList<>();
    for (Task2 task : tasks) {
      Integer priority = task.getPriority();
      items.add(new TaskListShareByImageItemModel(nullToEmpty(task.getTitle()), task.isCompleted(),
          priority == null ? 0 : priority, task.getDueDate()));
    }
    return new TaskListShareByImageExtraModel(projectName, items);
  }

  /**
   * The image model of a shown list or day: its title as the name, its task rows in list order.
   */
  public static TaskListShareByImageExtraModel toImageModel(ShareItem item) {
    List<Task2> tasks = new ArrayList<>();
    for (ListItemWrapper row : item.getItems()) {
      if (row.model instanceof TaskAdapterModel) {
        tasks.add(((TaskAdapterModel) row.model).getTask());
      }
    }
    return new TaskListShareByImageExtraModel(ShareTextFormatter.getTitle(item, true),
        buildImageModel(null, tasks).getTaskListShareByImageItemModels());
  }

  private static String nullToEmpty(String s) {
    return s == null ? "" : s;
  }
}
