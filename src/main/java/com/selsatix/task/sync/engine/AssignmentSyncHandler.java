/*
 * Pushes task assignee changes to the server and applies the server's reply locally.
 * buildAssignments turns the tasks returned by getModifiedTasks into Assignment records holding
 * project id, assignee and task id. handleErrors clears the assignee of each rejected task and
 * returns the rejected ids. handleResults takes such an id list, the server's id-to-etag map and
 * the post time, and passes the accepted etags to TaskService.syncAssignments.
 */
package com.selsatix.task.sync.engine;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Task2;
import com.selsatix.task.network.sync.constant.Removed;
import com.selsatix.task.network.sync.model.task.Assignment;
import com.selsatix.task.network.sync.sync.constant.ErrorType;
import com.selsatix.task.service.SyncOperationHandler;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.sync.core.model.SyncContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssignmentSyncHandler extends SyncHandlerBase {

  private static final String TAG = "az";

  private TaskService taskService;

  private SyncOperationHandler syncOperationHandler;

  public AssignmentSyncHandler(String userId, SyncContext syncContext) {
    super(userId, syncContext);

    taskService = application.getTaskService();
    syncOperationHandler = new SyncOperationHandler();
  }

  public final List<Assignment> buildAssignments() {
    List<Task2> assignedTask = taskService.taskQueryHelper.getModifiedTasks(userId, 3, 0L);
    List<Assignment> assignments = new ArrayList<>();
    for (Task2 task : assignedTask) {
      Assignment assignment = new Assignment();
      assignment.setProjectId(task.getProjectSid());
      assignment.setAssignee(task.getAssignee());
      assignment.setTaskId(task.getSid());
      if (AppLog.enabled) {
        AppLog.logSyncError("Post assignment, Assignment = [ taskId = " + assignment.getTaskId()
            + " , ProjectId = " + assignment.getProjectId() + " ," + "Assignee = "
            + assignment.getAssignee() + " ]");
      }
      assignments.add(assignment);
    }
    // Returns null rather than an empty list when no task qualifies, so a caller has to null-check
    // before posting.
    return assignedTask.isEmpty() ? null : assignments;
  }

  public final ArrayList<String> handleErrors(Map<String, ErrorType> map) {
    ArrayList<String> errorTasks = new ArrayList<>();
    Set<String> keys = map.keySet();
    for (String key : keys) {
      AppLog.logSyncErrorAlways("Post assignment Errors : " + "[ " + "id = " + key + ", "
          + "ErrorCode = " + map.get(key) + "]");
      // the assignment was rejected, so the local assignee is removed
      Task2 task = taskService.taskQueryHelper.getTaskByUserAndSid(userId, key);
      if (task != null) {
        task.setAssignee(Removed.ASSIGNEE);
        taskService.taskQueryHelper.updateTask(task);
      }
      // Sync status 3 is set for every error key, even when no local task with that sid exists.
      syncOperationHandler.setSyncStatus(this.userId, key, 3);
      errorTasks.add(String.valueOf(key));
    }

    return errorTasks;
  }

  public final void handleResults(Map<String, String> id2etags, ArrayList<String> errorTaskIds, long postDataTime) {
    Map<String, String> etags = new HashMap<>();
    if (AppLog.enabled) {
      AppLog.logSyncError("Post assignment Result success Num = " + id2etags.size());
    }

    // Ids come from TaskService for this user and postDataTime; a successful id missing from this
    // list keeps its etag but also gets status 3.
    List<String> dbAssignmentIds = taskService.getAssignmentIds(userId, postDataTime);
    Set<String> rightSuccessAssignmentIds = id2etags.keySet();

    for (String rightSuccessAssignmentId : rightSuccessAssignmentIds) {
      // An id that both succeeded and is in errorTaskIds counts as failed and its etag is dropped;
      // e.g. id2etags {a: e1, b: e2}, errorTaskIds [b] and empty dbAssignmentIds give status 3 for
      // a and b, and etags {a: e1}.
      if (errorTaskIds.contains(rightSuccessAssignmentId)) {
        syncOperationHandler.setSyncStatus(userId, rightSuccessAssignmentId, 3);
      } else {
        if (!dbAssignmentIds.contains(rightSuccessAssignmentId)) {
          syncOperationHandler.setSyncStatus(userId, rightSuccessAssignmentId, 3);
        }
        etags.put(rightSuccessAssignmentId, id2etags.get(rightSuccessAssignmentId));
      }
    }

    taskService.syncAssignments(etags, new ArrayList<String>(), userId, postDataTime, 3);
  }

}
