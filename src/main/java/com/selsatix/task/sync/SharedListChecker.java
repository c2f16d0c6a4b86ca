/*
 * Reconciles the local tasks of one shared project with the server on a background thread.
 * checkSharedList starts a CheckSharedListTask, which fetches id and etag pairs for the project
 * and compares them with local tasks in collectTaskDiff. It then downloads the tasks that are
 * missing locally or whose etag differs, and merges them in handleModifiedTasks. Local tasks no
 * longer on the server are deleted along the way. The callback receives the project sid, and only
 * when something changed.
 */
package com.selsatix.task.sync;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.async.ThreadPoolTask;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Task2;
import com.selsatix.task.network.sync.entity.Task;
import com.selsatix.task.network.sync.model.task.TaskEtag;
import com.selsatix.task.promotion.UserStateManager;
import com.selsatix.task.service.AttachmentService;
import com.selsatix.task.service.LocationService;
import com.selsatix.task.service.SyncOperationHandler;
import com.selsatix.task.service.TaskDao;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.sync.merge.TaskMerger;
import com.selsatix.task.sync.core.model.AttachmentChanges;
import com.selsatix.task.sync.core.model.ItemChangeList;
import com.selsatix.task.sync.core.model.LocationChanges;
import com.selsatix.task.sync.core.model.TaskSyncResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SharedListChecker {

    private static final String TAG = "dq";
  private SelsaTixApplicationBase application;
  private UserStateManager accountManager;
  private TaskService taskService;

  private LocationService listStateHelper;
  private AttachmentService syncStatusHelper;
  private static SharedListChecker instance;

  public static SharedListChecker getInstance() {
    if (instance == null) {
      instance = new SharedListChecker();
    }
    return instance;
  }

  /**
   * Dependencies come from the application singleton on the first getInstance call, so the
   * application must already exist by then.
   */
  private SharedListChecker() {
    application = SelsaTixApplicationBase.getInstance();
    accountManager = application.getAccountManager();
    taskService = application.getTaskService();
    listStateHelper = new LocationService();
    syncStatusHelper = new AttachmentService();
  }

  /**
   * Returns at once; the check runs on the thread pool.
   */
  public final void checkSharedList(String projectSid, final CheckCallback checkCallback) {
    new CheckSharedListTask(projectSid, checkCallback).executeOnThreadPool(new Void[0]);
  }

  public interface CheckCallback {
    void onChecked(String str);
  }

    final class CheckSharedListTask extends ThreadPoolTask {

    private CheckCallback callback;
    private String projectSid;

        public CheckSharedListTask(String projectSid2, CheckCallback checkCallback) {
            projectSid = projectSid2;
            callback = checkCallback;
        }

        /**
         * Returns true if any task was downloaded and merged, or if collectTaskDiff deleted local
         * tasks. Returns false when nothing changed or when any step threw, since every exception
         * is logged and swallowed here.
         */
        private Boolean checkTasks() {
            try {
                List<TaskEtag> remoteTaskEtags = ApiClientManager.getInstance().getTaskApi().getTasksEtagByProject(projectSid);
                // An empty etag list is only logged and the diff still runs. Every eligible local
                // task is then treated as gone from the server.
                if (remoteTaskEtags.isEmpty()) {
                    AppLog.logError(TAG, "Check tasks of shared list's sid = " + this.projectSid + ", result: task.size is 0");
                }
                TaskDiffLists diff = new TaskDiffLists();
                boolean hasChange = collectTaskDiff(remoteTaskEtags, diff);
                List<Task> serverTasks = new ArrayList<>();
                // Missing ids are fetched before changed ids, one request per task. For example, 2
                // missing and 3 changed ids make 5 getTask calls, and a single failure aborts the
                // whole check before any merge.
                if (!diff.missingIds.isEmpty() || !diff.changedIds.isEmpty()) {
                    for (String taskId : diff.missingIds) {
                        serverTasks.add(ApiClientManager.getInstance().getTaskApi().getTask(this.projectSid, taskId));
                    }
                    for (String taskId2 : diff.changedIds) {
                        serverTasks.add(ApiClientManager.getInstance().getTaskApi().getTask(this.projectSid, taskId2));
                    }
                }
                if (!serverTasks.isEmpty()) {
                    this.handleModifiedTasks(serverTasks);
                    return true;
                }
                return hasChange;
            } catch (Exception e) {
                AppLog.logErrorThrowable(TAG, "", e);
            }
            return false;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return checkTasks();
        }

        @Override
        protected void onPostExecute(Object o) {
            // The unboxing relies on checkTasks, which returns a non-null Boolean on every path.
            Boolean aBoolean = (Boolean) o;
            if (aBoolean) {
                this.callback.onChecked(this.projectSid);
            }
        }

        /**
         * Each server id that matches a local task is removed from localTasks, so after the loop
         * the map holds only tasks the server no longer lists.
         */
        private boolean collectTaskDiff(List<TaskEtag> taskEtags, TaskDiffLists diff) {
            String userSid = accountManager.getCurrentUser().title;
            HashMap<String, Task2> localTasks = taskService.taskQueryHelper.getTaskByAssigneeAndSid(this.projectSid, userSid);
            SyncOperationHandler syncStatusService = application.getSyncStatusService();
            // Ids in this sync-status map, queried with type 2, are skipped entirely. Their local
            // copies are never compared, refetched or deleted.
            Map<String, String> pendingIds = syncStatusService.getSyncStatusMap(accountManager.getCurrentUser().title, 2);
            Iterator<TaskEtag> iterator = taskEtags.iterator();
            while (iterator.hasNext()) {
                TaskEtag taskEtag = iterator.next();
                if (!pendingIds.containsKey(taskEtag.getId())) {
                    Task2 localTask = localTasks.get(taskEtag.getId());
                    if (localTask != null) {
                        localTasks.remove(taskEtag.getId());
                        // A matched task counts as changed only when the etags differ and it isn't
                        // deleted forever. TextUtils.equals treats two null etags as equal.
                        if (!TextUtils.equals(localTask.getEtag(), taskEtag.getEtag()) && !localTask.isDeletedForever()) {
                            diff.changedIds.add(taskEtag.getId());
                        }
                    } else {
                        diff.missingIds.add(taskEtag.getId());
                    }
                }
            }

            // Tasks left in localTasks are no longer on the server
            List<Task2> tasksToRemove = new ArrayList<>();
            String currentUserSid = accountManager.getCurrentUser().title;
            List<String> syncedIds = syncStatusService.syncStatusRepo.listEntityIdsByUser(currentUserSid);
            // A leftover task is deleted only if it isn't in the trash, deleted forever, pending,
            // completed, or listed among the user's sync-status entity ids.
            for (Task2 task : localTasks.values()) {
                if (!(task.isMove2Trash() || task.isDeletedForever() || pendingIds.containsKey(task.getSid())) &&
                        !task.isCompleted() && !syncedIds.contains(task.getSid())) {
                    tasksToRemove.add(task);
                }
            }
            taskService.deleteTasks(tasksToRemove);
            return !tasksToRemove.isEmpty();
        }


    /**
     * Merges the downloaded tasks against all local tasks of the project, not just the
     * assignee-filtered set used in the diff. TaskMerger fills syncResult, and its item changes,
     * task list, location changes and attachment changes are then written back in that order.
     */
    private void handleModifiedTasks(List<Task> serverTasks) {
            String userId = accountManager.getCurrentUser().title;
      HashMap<String, Task2> localTasks = taskService.taskQueryHelper.getTasksMapByProject(this.projectSid, userId);
      TaskMerger taskMerger = new TaskMerger(userId);
      TaskSyncResult syncResult = new TaskSyncResult();
      taskMerger.mergeTasks(localTasks, syncResult, serverTasks);
      ItemChangeList itemChanges = syncResult.itemChanges;
      if (!itemChanges.missing.isEmpty()) {
        taskService.markSyncStatus(itemChanges.missing);
      }
            if (!itemChanges.updatedTasks.isEmpty()) {
        taskService.removeSyncItems(itemChanges);
            }
      new TaskDao(application.getDaoSession()).updateItem(syncResult.taskList, userId);
      LocationChanges locationChges = syncResult.locationChanges;
      AttachmentChanges attachmentChanges = syncResult.attachmentChanges;
      if (!locationChges.isEmpty() || !attachmentChanges.isEmpty()) {
              // Copy ids are loaded once, only when locations or attachments changed, and both
              // updates share them.
              HashMap<String, Long> copyIds = taskService.getCopyIds(userId);
        if (!locationChges.isEmpty()) {
          listStateHelper.updateLocations(locationChges, userId, copyIds);
        }
        if (!attachmentChanges.isEmpty()) {
          syncStatusHelper.updateAttachments(attachmentChanges, copyIds);
        }
      }
    }
  }



    /**
     * Holds the ids that collectTaskDiff collects: server ids with no local task, and ids whose
     * local etag differs from the server's.
     */
    final class TaskDiffLists {
    ArrayList<String> missingIds;
    ArrayList<String> changedIds;

    TaskDiffLists() {
      missingIds = new ArrayList();
      changedIds = new ArrayList();
    }
  }
}
