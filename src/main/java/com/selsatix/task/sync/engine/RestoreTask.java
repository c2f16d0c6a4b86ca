/*
 * Finds the user's tasks that have a type-7 sync status and describes each one as a move from a
 * recorded source project to the task's current project, with its sort order. It then handles the
 * server's reply. collectRestoreTasks builds the MoveProject array, processRestoreErrors deals
 * with rejected ids, and postRestoreResult records the accepted ids through the sync-status
 * service. Both services are taken from the inherited application when the object is built.
 */
package com.selsatix.task.sync.engine;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.cache.TaskQueryHelper;
import com.selsatix.task.data.Task2;
import com.selsatix.task.greendao.SyncStatusDao;
import com.selsatix.task.greendao.Task2Dao;
import com.selsatix.task.network.sync.model.MoveProject;
import com.selsatix.task.network.sync.sync.constant.ErrorType;
import com.selsatix.task.service.SyncOperationHandler;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.sync.core.model.SyncContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;

public final class RestoreTask extends SyncHandlerBase {
  private TaskService taskService = application.getTaskService();

  private SyncOperationHandler syncStatusService = application.getSyncStatusService();

  public RestoreTask(String userId, SyncContext syncContext) {
    super(userId, syncContext);
  }

  public MoveProject[] collectRestoreTasks() {
    // Step1: 收集需要被恢复的任务(这些任务在同步状态表有状态)
    List<MoveProject> result = new ArrayList<>();
    TaskQueryHelper taskQueryHelper = taskService.taskQueryHelper;
    // Same raw-SQL filter as in DeleteForeverTask, but for status type 7; userId fills the only
    // placeholder.
    String where = Task2Dao.Properties.UserId.columnName + " = ? and "
        + Task2Dao.Properties.Sid.columnName + " in (select "
        + SyncStatusDao.Properties.EntityId.columnName + " from SYNC_STATUS where "
        + SyncStatusDao.Properties.Type.columnName + " = '7')";
    List<Task2> restoreTasks = taskQueryHelper.taskDao.queryBuilder()
        .where(new WhereCondition.StringCondition(where, userId)).build().list();

    // Step2: 遍历需要被恢复的任务，收集以便发往服务端
    Map<String, String> needRestoreFromProjectId = syncStatusService.getSyncStatusMap(userId, 7);
    for (Task2 task : restoreTasks) {
      String taskId = task.getSid();
      String fromProjectId = needRestoreFromProjectId.get(taskId);

      MoveProject moveProject = new MoveProject();
      moveProject.setTaskId(taskId);
      moveProject.setFromProjectId(fromProjectId);
      // The target is the task's current project. For example, a task now in project P whose
      // stored source is Q is sent as a move from Q to P, with its current sort order.
      moveProject.setToProjectId(task.getProjectSid());
      moveProject.setSortOrder(task.getSortOrder());
      result.add(moveProject);

      if (AppLog.DEBUG) {
        AppLog.logInfo("Restore Task: TaskId = " + moveProject.getTaskId()
            + ", FromProjectId = " + moveProject.getFromProjectId()
            + ", ToProjectId = " + moveProject.getToProjectId()
            + ", SortOrder = " + moveProject.getSortOrder());
      }
    }

    // An empty result is returned as null rather than as an empty array.
    if (result.isEmpty()) {
      return null;
    }

    return result.toArray(new MoveProject[result.size()]);
  }

  public ArrayList<String> processRestoreErrors(Map<String, ErrorType> preSaveFailedMap) {
    ArrayList<String> failedIds = new ArrayList<>();

    // 恢复任务的错误
    Set<String> failedTaskIds = preSaveFailedMap.keySet();
    for (String SId : failedTaskIds) {
      ErrorType errType = preSaveFailedMap.get(SId);
      AppLog.logSyncErrorAlways("Post Restore Errors : [ id = " + SId + ", ErrorCode = " + errType + "]");
      // NOT_EXISTED ids are removed locally and returned. Any other error writes status 7 for the
      // id again through a new SyncOperationHandler, and that id is not returned.
      if (errType == ErrorType.NOT_EXISTED) {
        taskService.removeTaskLocal(userId, SId);
        failedIds.add(SId);
      } else {
        SyncOperationHandler handler = new SyncOperationHandler();
        handler.setSyncStatus(userId, SId, 7);
      }
    }

    return failedIds;
  }

  public void postRestoreResult(Map<String, String> preSave) {
    if (AppLog.DEBUG) {
      AppLog.logInfo("Post Tasks Restore Result success Num = " + preSave.size());
    }

    // Every key of preSave is passed to saveRestoreTasksSynced; the values are not read.
    syncStatusService.saveRestoreTasksSynced(preSave.keySet(), userId);
  }
}
