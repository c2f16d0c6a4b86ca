/*
 * Searches the current user's tasks and keeps only results carrying every requested tag, wrapped
 * in a SearchResultsSource. search chooses keyword mode or all-tasks mode through
 * AppUtils.isKeywordSearchEnabled. The two modes differ only in what an empty query yields.
 */
package com.selsatix.task.duedate;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.SearchResultsSource;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TaskSearchHelper {

  private TaskService taskService2;
  /**
   * Application instance; supplies the account manager and taskService2.
   */
  private SelsaTixApplicationBase taskService;

  public TaskSearchHelper() {
    taskService = SelsaTixApplicationBase.getInstance();
    taskService2 = taskService.getTaskService();
  }

  public final SearchResultsSource search(String query, Collection<String> tags) {
    if (AppUtils.isKeywordSearchEnabled()) {
      return searchByKeyword(query, tags);
    } else {
      return searchAllTasks(query, tags);
    }
  }

  private SearchResultsSource searchByKeyword(String query, Collection<String> tags) {
    // Keyword mode answers an empty query with a SearchResultsSource built without arguments,
    // never calling the service.
    if (TextUtils.isEmpty(query)) {
      return new SearchResultsSource();
    }
    String sid = taskService.getAccountManager().getCurrentUser().title;
    List<TaskAdapterModel> results = taskService2.searchTasksByKeyword(sid, query);
    List<TaskAdapterModel> removes = new ArrayList<>();
    // With tags requested, a result is dropped if its task has no tags or lacks any one of them. A
    // null or empty tag collection keeps every result.
    if (tags != null && !tags.isEmpty()) {
      for (TaskAdapterModel result : results) {
        Task2 task = result.getTask();
        if (task.getTags() == null || task.getTags().isEmpty()) {
          removes.add(result);
        } else {
          for (String tag : tags) {
            if (!task.getTags().contains(tag)) {
              removes.add(result);
              break;
            }
          }
        }
      }
    }
    results.removeAll(removes);
    return new SearchResultsSource(results);
  }

  private SearchResultsSource searchAllTasks(String query, Collection<String> tags) {
    String sid = taskService.getAccountManager().getCurrentUser().title;
    List<TaskAdapterModel> results;
    // An empty query lists the user's uncompleted tasks, passing -1 as the last argument, followed
    // by the archived ones in one new list.
    if (TextUtils.isEmpty(query)) {
      String userCode = taskService.getAccountManager().getCurrentUser().projectSid;
      List<TaskAdapterModel> uncompletedTasks =
          taskService2.getUncompletedTasks(sid, userCode, -1);
      List<TaskAdapterModel> archivedTasks = taskService2.getArchivedTasks(sid, userCode);
      results = new ArrayList<>(uncompletedTasks);
      results.addAll(archivedTasks);
    } else {
      results = taskService2.searchTasksByKeyword(sid, query);
    }

    List<TaskAdapterModel> removes = new ArrayList<>();

    if (tags != null && !tags.isEmpty()) {
      for (TaskAdapterModel result : results) {
        Task2 task = result.getTask();
        if (task.getTags() == null || task.getTags().isEmpty()) {
          removes.add(result);
        } else {
          for (String tag : tags) {
            if (!task.getTags().contains(tag)) {
              removes.add(result);
              break;
            }
          }
        }
      }
    }

    results.removeAll(removes);

    return new SearchResultsSource(results);
  }
}
