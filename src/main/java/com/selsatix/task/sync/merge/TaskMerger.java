/*
 * Merges server task lists into a TaskSyncResult for one user, either updating matching local
 * tasks or building new local ones. mergeTasks first reads several pending sync-status sets and a
 * project sid to local id map, then skips server tasks whose project is unknown locally. For the
 * remaining tasks it prefetches stored sort-order snapshots and merges each one whose etag differs
 * from the local copy. Location and attachment changes are handed to LocationMerger and
 * AttachmentMerger. mergeDeletedTasks applies the same update or create steps with no project or
 * etag checks, and files unknown tasks as deleted.
 */
package com.selsatix.task.sync.merge;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.TaskSortOrderIdentity;
import com.selsatix.task.network.sync.entity.Task;
import com.selsatix.task.service.SyncOperationHandler;
import com.selsatix.task.service.TaskDao;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.LocalTaskMerger;
import com.selsatix.task.sync.core.model.TaskSyncResult;
import com.selsatix.task.sync.convert.AttachmentConverter;
import com.selsatix.task.sync.core.convert.LocationConverter;
import com.selsatix.task.sync.core.convert.TaskConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskMerger {

  private static final String LOG_TAG = "u";

  private TaskDao taskDao;
  private ProjectService projectService;
  public SyncOperationHandler syncStatusService;

  public String userId;

  /**
   * The service objects and the TaskDao, which is built on the application's dao session, all come
   * from the application-wide instance.
   */
  public TaskMerger(String userId) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    this.syncStatusService = application.getSyncStatusService();
    this.projectService = application.getProjectService();
    taskDao = new TaskDao(application.getDaoSession());
    this.userId = userId;
  }

  public final void mergeTasks(Map<String, Task2> localTaskMap, final TaskSyncResult result,
      final List<Task> serverTasks) {
    // Each call reads the pending items of one numbered status kind for this user. The first
    // returns a map whose values are later compared with the server's project sid, and the rest
    // return sets of task sids.
    Map<String, String> processingProjectIds = syncStatusService.getSyncStatusMap(userId, 2);
    Set<String> processingSortOrderIds = syncStatusService.getSyncItemIds(userId, 0);
    Set<String> processingAssigneeIds = syncStatusService.getSyncItemIds(userId, 3);
    Set<String> processingChecklistIds = syncStatusService.getSyncItemIds(userId, 5);

    List<Project> projects = projectService.getAllProjectsByUserId(userId);
    // Maps a project's server sid to its local project id; if two projects share a sid, the later
    // one wins.
    Map<String, Long> projectMap = new HashMap<String, Long>();
    if (!projects.isEmpty()) {
      for (Project project : projects) {
        projectMap.put(project.sid, project.projectId);
      }
    }
    Gson gson = JsonFactory.createGson();
    List<String> sids = new ArrayList<String>();
    // This first pass collects ids only for tasks whose project is known, so the snapshot query
    // covers just the tasks merged below. The second pass repeats the filter and logs again.
    for (Task serverTask : serverTasks) {
      if (serverTask != null) {
        if (!projectMap.containsKey(serverTask.getProjectId())) {
          AppLog.logError(LOG_TAG,
              "Local project not found : project_id = " + serverTask.getProjectId());
          continue;
        }
        sids.add(serverTask.getId());
      }
    }
    Map<String, TaskSortOrderIdentity> sidMap;
    // An empty id list skips the database query entirely.
    if (sids.isEmpty()) {
      sidMap = new HashMap<String, TaskSortOrderIdentity>();
    } else {
      sidMap = taskDao.getSortOrderIdentities(userId, sids);
    }
    for (Task serverTask : serverTasks) {
      if (serverTask != null) {
        if (!projectMap.containsKey(serverTask.getProjectId())) {
          AppLog.logError(LOG_TAG,
              "Local project not found : project_id = " + serverTask.getProjectId());
          continue;
        }

        Task2 localTask = localTaskMap.get(serverTask.getId());
        // The containsKey check just above guarantees the key is present in projectMap.
        long rLocalProjectId = projectMap.get(serverTask.getProjectId());

        if (localTask != null) {
          if (AppLog.enabled) {
            AppLog.logSyncError(
                "serverTask.etag = " + serverTask.getEtag() + " , localTask.etag = " + localTask
                    .getEtag());
          }
          // Tasks deleted forever locally are left alone and are not added to processedTasks.
          if (localTask.isDeletedForever()) {
            continue;
          }
          // Equal etags mean the server copy is unchanged, so the whole merge is skipped for this
          // task.
          if (!TextUtils.equals(serverTask.getEtag(), localTask.getEtag())) {
            final String serverProjectSId = serverTask.getProjectId();
            if (TextUtils.equals(serverProjectSId, localTask.getProjectSid())) {
              // The project is unchanged, but a pending project entry for the task makes the
              // status for this sid be set to 2.
              if (processingProjectIds.containsKey(localTask.getSid())) {
                syncStatusService
                    .setSyncStatus(localTask.getUserId(), localTask.getSid(), 2);
              }
            } else {
              if (processingProjectIds.containsKey(localTask.getSid())) {
                final String localProjectSId = processingProjectIds.get(localTask.getSid());
                // A pending local move to a different project keeps the local project fields, and
                // hasSyncItem is called with the server's project sid only when the two targets
                // differ.
                if (!TextUtils.equals(serverProjectSId, localProjectSId)) {
                  syncStatusService.hasSyncItem(localTask.getSid(), localTask.getUserId(), serverProjectSId);
                }
              } else {
                // With no pending move, the local task adopts the server's project by both local
                // id and sid.
                localTask.setProjectId(rLocalProjectId);
                localTask.setProjectSid(serverProjectSId);
              }
            }

            if (processingAssigneeIds.contains(serverTask.getId())) {
              // A pending assignee change is protected by copying the local assignee onto the
              // server task before it is converted.
              serverTask.setAssignee(localTask.getAssignee());
            }

            // merge location.
            LocationMerger.mergeLocation(serverTask, localTask, result.locationChanges);
            // merge attachments.
            AttachmentMerger.mergeAttachments(serverTask, localTask, result.attachmentChanges);

            // A pending checklist entry makes the merged task end up with deleted set to 1.
            boolean setDelete = processingChecklistIds.contains(localTask.getSid());
            // A pending sort-order change triggers a three-way merge. The stored snapshot is the
            // base, the server task is the new version and the local task is the target. Without a
            // snapshot in sidMap, no update is recorded for this task.
            if (processingSortOrderIds.contains(localTask.getSid())) {
              Task2 oldTask = null;
              TaskSortOrderIdentity item = sidMap.get(serverTask.getId());
              if (item != null) {
                oldTask = TaskConverter.toLocalTask(gson, item);
              }
              if (oldTask != null) {
                // Both the base and the server copy take the local row id so the merge treats them
                // as the same task.
                oldTask.setId(localTask.getId());
                Task2 newTask = TaskConverter.toLocalTask(serverTask);
                newTask.setId(localTask.getId());
                LocalTaskMerger.merge(oldTask, newTask, localTask, true);
                // Kind is recomputed from the merged checklist: an empty list gives TEXT,
                // otherwise CHECKLIST.
                localTask.setKind(localTask.getChecklistItems().isEmpty() ?
                    Constants.TaskKind.TEXT :
                    Constants.TaskKind.CHECKLIST);
                // Storing the server etag makes the next sync see the task as unchanged.
                localTask.setEtag(serverTask.getEtag());
                if (setDelete) {
                  localTask.setDeleted(1);
                }
                result.itemChanges.updatedTasks.add(localTask);
              }
            } else {
              // Without a pending sort-order change, the server fields simply overwrite the local
              // task.
              TaskConverter.updateLocalTask(localTask, serverTask);
              if (setDelete) {
                localTask.setDeleted(1);
              }
              result.add(localTask);
            }
            // Every server task whose etag differed is recorded here, including one whose snapshot
            // was missing.
            result.processedTasks.add(serverTask);
          }
        } else {
          // An unknown task contributes the server task itself, its location and attachments when
          // present, and a converted local task.
          result.add(serverTask);
          if (hasLocation(serverTask)) {
            result.add(LocationConverter.toLocation(serverTask, null));
          }

          if (hasAttachments(serverTask)) {
            result.add(AttachmentConverter
                .toLocalAttachments(serverTask.getAttachments(), userId, serverTask.getId()));
          }

          // The new local task takes the local project id that matches the server's project sid,
          // and this merger's user id.
          Task2 newTask = TaskConverter.toLocalTask(serverTask);
          newTask.setProjectId(rLocalProjectId);
          newTask.setProjectSid(serverTask.getProjectId());
          newTask.setUserId(userId);
          newTask.setHasAttachment(serverTask.getAttachments() != null && !serverTask.getAttachments()
              .isEmpty());

          result.addNewTask(newTask);
        }
      }
    }
  }

  public final void mergeDeletedTasks(Map<String, Task2> localTaskMap,
      final TaskSyncResult result, final List<Task> serverTasks) {
    // Each element is dereferenced without a null check, so the list must hold no null entries.
    // Unlike mergeTasks, there is no project filter, no etag comparison and no deleted-forever
    // check.
    for (Task serverTask : serverTasks) {

      Task2 localTask = localTaskMap.get(serverTask.getId());

      if (localTask != null) {
        if (AppLog.enabled) {
          AppLog.logSyncError(
              "serverTask.etag = " + serverTask.getEtag() + " , localTask.etag = " + localTask
                  .getEtag());
        }

        // merge location.
        LocationMerger.mergeLocation(serverTask, localTask, result.locationChanges);
        // merge attachments.
        AttachmentMerger.mergeAttachments(serverTask, localTask, result.attachmentChanges);

        // Converting after the location and attachment merges lets those merges see the local
        // task's state from before the update.
        TaskConverter.updateLocalTask(localTask, serverTask);
        result.add(localTask);

      } else {
        result.add(serverTask);

        if (hasLocation(serverTask)) {
          result.add(LocationConverter.toLocation(serverTask, null));
        }

        if (hasAttachments(serverTask)) {
          result.add(AttachmentConverter
              .toLocalAttachments(serverTask.getAttachments(), userId, serverTask.getId()));
        }

        Task2 newTask = TaskConverter.toLocalTask(serverTask);
        // Deleted tasks unknown locally are filed under SpecialListIds.TAGS_ID and marked deleted,
        // but they keep the server's project sid.
        newTask.setProjectId(SpecialListIds.TAGS_ID);
        newTask.setProjectSid(serverTask.getProjectId());
        newTask.setUserId(userId);
        newTask.setHasAttachment(
            serverTask.getAttachments() != null && !serverTask.getAttachments().isEmpty());
        // Every newly created task from this list is stored already marked deleted.
        newTask.setDeleted(1);
        result.addNewTask(newTask);
      }
    }
  }

  /**
   * An empty attachment list counts the same as a null one.
   */
  private static boolean hasAttachments(final Task task) {
    return task.getAttachments() != null && !task.getAttachments().isEmpty();
  }

  private static boolean hasLocation(final Task syncedTask) {
    return syncedTask.getLocation() != null;
  }
}
