/*
 * Posts tasks that were moved between projects and settles the server's reply. buildMoveProjects
 * pairs each modified task of type 2 with the source project held in its sync status and the
 * task's current project, giving one move request per task. handleMoveErrors removes tasks the
 * server does not know. For other errors it moves the task back to its recorded source project.
 * handleMoveResult applies etags, inside one transaction, for the ids not in the list it is given.
 */
package com.selsatix.task.sync.engine;

import android.text.TextUtils;

import com.selsatix.task.cache.CommentCache;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.SyncStatus;
import com.selsatix.task.data.Task2;
import com.selsatix.task.network.sync.model.MoveProject;
import com.selsatix.task.network.sync.sync.constant.ErrorType;
import com.selsatix.task.service.SyncOperationHandler;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.service.TaskService$2;
import com.selsatix.task.sync.core.model.SyncContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理普通任务LOCAL_MOVED状态同步
 */
public final class TaskMoveSyncHandler extends SyncHandlerBase {
  private TaskService taskService = application.getTaskService();
  private SyncOperationHandler syncOperationHandler = new SyncOperationHandler();

  public TaskMoveSyncHandler(String sid, SyncContext context) {
    super(sid, context);
  }

  /**
   * Move Projects
   */
  public final MoveProject[] buildMoveProjects() {
    List<Task2> moveTasks = taskService.taskQueryHelper.getModifiedTasks(userId, 2, 0L);
    // This map is keyed by task sid; a task with no entry gets a null fromProjectId in its
    // request.
    Map<String, String> syncStatusMap = syncOperationHandler.getSyncStatusMap(userId, 2);
    List<MoveProject> moveProjects = new ArrayList<MoveProject>();
    for (Task2 task1 : moveTasks) {
      String fromProjectId = syncStatusMap.get(task1.getSid());
      MoveProject moveProject = new MoveProject();
      moveProject.setTaskId(task1.getSid());
      moveProject.setFromProjectId(fromProjectId);
      moveProject.setToProjectId(task1.getProjectSid());
      moveProject.setSortOrder(task1.getSortOrder());
      moveProjects.add(moveProject);
      if (AppLog.DEBUG) {
        AppLog.logSyncError("Move Project: TaskId = " + moveProject.getTaskId() + ", FromProjectId = " + moveProject.getFromProjectId() + ", ToProjectId = " + moveProject.getToProjectId() + ", SortOrder = " + moveProject.getSortOrder());
      }
    }
    // Null, not an empty array, tells the caller no move needs posting.
    if (moveProjects.isEmpty()) {
      return null;
    }
    return moveProjects.toArray(new MoveProject[moveProjects.size()]);
  }

  public final ArrayList<String> handleMoveErrors(Map<String, ErrorType> id2error) {
    ArrayList<String> successIds = new ArrayList<String>();
    for (String id : id2error.keySet()) {
      ErrorType errorCode = id2error.get(id);
      AppLog.logSyncErrorAlways("Post MoveProject Errors : [ id = " + id + ", ErrorCode = " + errorCode + "]");
      // A task the server does not know is removed locally and its id is counted as handled in the
      // returned list.
      if (errorCode == ErrorType.NOT_EXISTED) {
        taskService.removeTaskLocal(userId, id);
        successIds.add(id);
      } else { //其他失败的Move，把任务移回原来的项目
        Task2 task = taskService.taskQueryHelper.getTaskByUserAndSid(userId, id);
        // When the task no longer exists locally, only its sync status is reset to 2, and the id
        // is not returned.
        if (task == null) {
          taskService.syncStatusService.setSyncStatus(userId, id, 2);
          continue;
        }
        List<SyncStatus> moveStatuses = taskService.syncStatusService.syncStatusRepo
            .queryByUserEntityType(userId, id, 2).list();
        SyncStatus moveStatus;
        // Only the first matching status is read; its moveFromId gives the project the task came
        // from.
        if (!moveStatuses.isEmpty()) {
          moveStatus = moveStatuses.get(0);
        } else {
          moveStatus = null;
        }
        // The status is reset before the rollback, so this happens even when no source project is
        // found.
        taskService.syncStatusService.setSyncStatus(userId, id, 2);
        if (moveStatus != null && !TextUtils.isEmpty(moveStatus.moveFromId)) {
          Project project = taskService.projectService.getProjectBySid(moveStatus.moveFromId, userId);
          if (project != null) {
            task.setProject(project);
            task.setProjectId(project.projectId);
            task.setProjectSid(project.sid);
            // The new sort order is computed for the source project by
            // getNewTaskSortOrderInProject.
            task.setSortOrder(taskService.getNewTaskSortOrderInProject(project.projectId.longValue()));
            if (taskService.taskQueryHelper.updateIfExists(task)) {
              // The change is recorded with action 1, and the task's comments are moved to the
              // source project's sid, only when the update finds an existing row.
              taskService.syncStatusService.recordSyncActionWithValue(task, 1, null);
              new CommentCache(taskService.daoSession.getCommentDao()).reassignComments(userId, id, project.sid);
            }
          }
        }
      }
    }
    return successIds;
  }

  /**
   * The long userId parameter shadows the field. The transaction receives this.userId, while the
   * parameter is used only for getTaskSids.
   */
  public final void handleMoveResult(Map<String, String> id2etag, ArrayList<String> successIds, long userId) {
    Map<String, String> batchIdEtagMap = new HashMap<String, String>();
    if (AppLog.DEBUG) {
      AppLog.logSyncError("Post Tasks MoveToProject Result success Num = " + id2etag.size());
    }
    // Example: id2etag {a: e1, b: e2} with successIds {a} leaves {b: e2}. An empty successIds uses
    // id2etag itself without copying it.
    if (!successIds.isEmpty()) {
      for (String key : id2etag.keySet()) {
        if (!successIds.contains(key)) {
          batchIdEtagMap.put(key, id2etag.get(key));
        }
      }
    } else {
      batchIdEtagMap = id2etag;
    }
    ArrayList<String> taskSids = taskService.getTaskSids(this.userId, userId);
    taskService.daoSession.runInTx(new TaskService$2(taskService, batchIdEtagMap, taskSids, this.userId));
  }
}
