/*
 * Sends the sort order, within its project, of each task that getModifiedTasks returns for the
 * user with arguments 1 and 0L, and settles the server's reply. collectSortOrderTasks builds one
 * order entry per task. processSortOrderErrors removes NOT_EXISTED ids locally and returns them,
 * and gives any other rejected id status 1. postSortOrderResult saves the accepted map as synced,
 * minus the ids that the error step returned. The error step must therefore run first, because its
 * result is the sortFailedIds argument.
 */
package com.selsatix.task.sync.engine;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Task2;
import com.selsatix.task.network.sync.model.TaskProject;
import com.selsatix.task.network.sync.model.TaskProjectOrder;
import com.selsatix.task.network.sync.sync.constant.ErrorType;
import com.selsatix.task.service.SyncOperationHandler;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.sync.core.model.SyncContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TaskSortOrderInGroup extends SyncHandlerBase {
  private TaskService taskService = application.getTaskService();

  private SyncOperationHandler syncStatusService = application.getSyncStatusService();

  public TaskSortOrderInGroup(String userId, SyncContext syncContext) {
    super(userId, syncContext);
  }

  public TaskProject[] collectSortOrderTasks() {
    // Step1: 收集需要同步组内排序的任务
    List<TaskProjectOrder> result = new ArrayList<>();
    List<Task2> sortOrderInGroupTasks = taskService.taskQueryHelper.getModifiedTasks(userId, 1, 0L);

    // Step2: 遍历需要同步排序的任务，收集以便发往服务端
    for (Task2 task : sortOrderInGroupTasks) {
      TaskProjectOrder taskProjectOrder = new TaskProjectOrder();
      taskProjectOrder.setProjectId(task.getProjectSid());
      taskProjectOrder.setSortOrder(task.getSortOrder());
      taskProjectOrder.setTaskId(task.getSid());
      result.add(taskProjectOrder);

      if (AppLog.DEBUG) {
        AppLog.logSyncOrder("Local TaskSortOrderInGroup: TaskId = " + taskProjectOrder.getTaskId()
            + ", ProjectId = " + taskProjectOrder.getProjectId()
            + ", SortOrder = " + taskProjectOrder.getSortOrder());
      }
    }

    // With no modified tasks the method returns null, not an empty array.
    if (result.isEmpty()) {
      return null;
    }

    return result.toArray(new TaskProject[result.size()]);
  }

  public ArrayList<String> processSortOrderErrors(Map<String, ErrorType> preSaveFailedMap) {
    ArrayList<String> failedIds = new ArrayList<>();

    // 排序任务的错误
    Set<String> failedTaskIds = preSaveFailedMap.keySet();
    for (String SId : failedTaskIds) {
      ErrorType errType = preSaveFailedMap.get(SId);
      AppLog.logSyncErrorAlways("Post taskSortOrder Errors : [ id = " + SId + ", ErrorCode = " + errType + "]");
      // Only NOT_EXISTED ids are added to the returned list, after their local removal; other
      // errors call setSyncStatus with status 1 and are left out of the list.
      if (errType == ErrorType.NOT_EXISTED) {
        taskService.removeTaskLocal(userId, SId);
        failedIds.add(SId);
      } else {
        syncStatusService.setSyncStatus(userId, SId, 1);
      }
    }

    return failedIds;
  }

  public void postSortOrderResult(Map<String, String> preSave, ArrayList<String> sortFailedIds, long projectId) {
    Map<String, String> needSaves = new HashMap<>();

    if (AppLog.DEBUG) {
      AppLog.logInfo("Post task sortOrder Result success Num = " + preSave.size());
    }

    // 排除失败的Id，剩下的就是成功的Ids
    if (!sortFailedIds.isEmpty()) {
      // Example: preSave keys {a, b, c} with sortFailedIds [b] give needSaves {a, c}; each
      // contains call scans the list.
      Set<String> sids = preSave.keySet();
      for (String sid : sids) {
        if (!sortFailedIds.contains(sid)) {
          needSaves.put(sid, preSave.get(sid));
        }
      }
    } else {
      // When nothing failed, the same preSave map object is passed on, not a copy.
      needSaves = preSave;
    }

    // projectId is not used here except to pass it to saveSortOrderInTaskSynced together with the
    // filtered map.
    taskService.saveSortOrderInTaskSynced(needSaves, projectId, userId);
  }
}
