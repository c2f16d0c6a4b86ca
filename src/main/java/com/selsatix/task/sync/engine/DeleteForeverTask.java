/*
 * Gathers the user's tasks that have a SYNC_STATUS row of type 6, turns each into a task/project
 * pair to send to the server, and then applies the server's reply locally.
 * collectDeleteForeverTasks builds the request. processDeleteForeverErrors handles the ids the
 * server rejected, and postDeleteForeverResult deletes the tasks whose ids it accepted. All three
 * use the userId given to the constructor and the taskService taken from the inherited
 * application.
 */
package com.selsatix.task.sync.engine;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.cache.TaskQueryHelper;
import com.selsatix.task.data.Task2;
import com.selsatix.task.greendao.SyncStatusDao;
import com.selsatix.task.greendao.Task2Dao;
import com.selsatix.task.network.sync.model.TaskProject;
import com.selsatix.task.network.sync.sync.constant.ErrorType;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.sync.core.model.SyncContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;

public final class DeleteForeverTask extends SyncHandlerBase {
  /**
   * Set after the base constructor returns, so it reads the application field that SyncHandlerBase
   * already holds.
   */
  private TaskService taskService = application.getTaskService();

  public DeleteForeverTask(String userId, SyncContext syncContext) {
    super(userId, syncContext);
  }

  public TaskProject[] collectDeleteForeverTasks() {
    // Step1: 收集需要被清除的任务(这些任务在同步状态表有状态)
    List<TaskProject> result = new ArrayList<>();
    TaskQueryHelper taskQueryHelper = taskService.taskQueryHelper;
    // Raw SQL where clause: the userId fills the only placeholder and the type value 6 is written
    // into the subquery, so only this user's tasks whose sid appears as an entity id in a type-6
    // SYNC_STATUS row match.
    String where = Task2Dao.Properties.UserId.columnName + " = ? and "
        + Task2Dao.Properties.Sid.columnName + " in (select "
        + SyncStatusDao.Properties.EntityId.columnName + " from SYNC_STATUS where "
        + SyncStatusDao.Properties.Type.columnName + " = '6')";
    List<Task2> deleteForeverTasks = taskQueryHelper.taskDao.queryBuilder()
        .where(new WhereCondition.StringCondition(where, userId)).build().list();

    // Step: 遍历需要被删除的任务，收集以便发往服务端
    for (Task2 task : deleteForeverTasks) {
      TaskProject deleteTaskProject = new TaskProject();
      deleteTaskProject.setProjectId(task.getProjectSid());
      deleteTaskProject.setTaskId(task.getSid());
      result.add(deleteTaskProject);

      if (AppLog.DEBUG) {
        AppLog.logInfo("DeleteForever task: TaskId = " + deleteTaskProject.getTaskId()
            + ", ProjectId = " + deleteTaskProject.getProjectId());
      }
    }

    // Nothing found comes back as null, not as an empty array, so callers must check for null.
    if (result.isEmpty()) {
      return null;
    }

    return result.toArray(new TaskProject[result.size()]);
  }

  public ArrayList<String> processDeleteForeverErrors(Map<String, ErrorType> preSaveFailedMap) {
    ArrayList<String> failedIds = new ArrayList<>();

    // 处理清除任务的错误
    Set<String> failedTaskIds = preSaveFailedMap.keySet();
    // Each rejected id is removed locally and returned, whatever its error type; an empty map
    // gives an empty list.
    for (String SId : failedTaskIds) {
      ErrorType errType = preSaveFailedMap.get(SId);
      AppLog.logSyncErrorAlways("Post DeleteForever Errors : [ id = " + SId + ", ErrorCode = " + errType + "]");
      if (errType == ErrorType.NOT_EXISTED) {
        taskService.removeTaskLocal(userId, SId);
        failedIds.add(SId);
      } else {
        taskService.removeTaskLocal(userId, SId);
        failedIds.add(SId);
      }
    }

    return failedIds;
  }

  public void postDeleteForeverResult(Map<String, String> needSaves) {
    if (!needSaves.isEmpty()) {
      // Only the map's keys are read: they are looked up as this user's task sids and those tasks
      // are deleted; the values are ignored.
      taskService.deleteTasks(taskService.taskQueryHelper.getTasksByUserAndSids(userId, new ArrayList<>(needSaves.keySet())));
    }
  }
}
