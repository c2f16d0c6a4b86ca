/*
 * Merges server project groups into the local store and builds the outgoing add, update and delete
 * batch from local groups that still need syncing. saveRemoteGroups compares incoming groups with
 * local ones by sid and writes all additions, updates and deletions in one database transaction.
 * handleGroupErrors adjusts local rows for each per-id error the server returns, and its result
 * can be passed to saveGroupSortOrder, which leaves those ids out when it applies sort keys. Each
 * handler is bound to a single user id and shares a SyncContext, where it records that projects
 * changed.
 */
package com.selsatix.task.sync.engine;

import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.network.sync.entity.ProjectGroup;
import com.selsatix.task.network.sync.model.sync.SyncProjectGroupBean;
import com.selsatix.task.network.sync.sync.constant.ErrorType;
import com.selsatix.task.service.SaveProjectGroupsTask;
import com.selsatix.task.service.SortProjectGroupsTask;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.sync.core.model.SyncContext;
import com.selsatix.task.sync.convert.ProjectGroupConverter;
import com.selsatix.task.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ProjectGroupSyncHandler extends SyncHandlerBase {
    private TaskService2 groupService;
    private ProjectGroupConverter groupConverter;
    public ProjectGroupSyncHandler(String userId, SyncContext pair) {
        super(userId, pair);
        groupService = new TaskService2();
        groupConverter = new ProjectGroupConverter();
    }
    /**
     * Builds add, update and delete lists from the server groups, then writes them in a single
     * transaction. A null collection changes nothing, while an empty one turns every local group
     * for the user into a deletion.
     */
    public final void saveRemoteGroups(Collection<ProjectGroup> projectGroups) {
        if (projectGroups == null) {
            return;
        }
        List<ProjectGroup2> add = new ArrayList<>();
        List<ProjectGroup2> update = new ArrayList<>();
        // Keyed by local sid. Each matched entry is removed below, so whatever remains after the
        // loop has no server counterpart.
        Map<String, ProjectGroup2> remoteMap = groupService.projectGroupDataHelper.mapBySid(userId);
        for (ProjectGroup projectGroup : projectGroups) {
            if (remoteMap.containsKey(projectGroup.getId())) {
                ProjectGroup2 localProjectGroup = remoteMap.get(projectGroup.getId());
                remoteMap.remove(projectGroup.getId());
                // The server etag is compared with the local folderId field, and groups whose
                // values are equal are skipped as unchanged.
                if (!TextUtils.equals(projectGroup.getEtag(), localProjectGroup.folderId)) {
                    // A changed server group is not applied when the local row has kind 1 or
                    // isSyncedWithFolder holds, so the local copy stays as it is.
                    if (!(localProjectGroup.kind == 1 || localProjectGroup.isSyncedWithFolder())) {
                        update.add(ProjectGroupConverter.toLocalProjectGroup(projectGroup, localProjectGroup));
                    }
                }
            } else {
                String name = userId;
                ProjectGroup2 projectGroup2 = new ProjectGroup2();
                // New groups start at the smallest long, which is below any sort value already
                // assigned.
                projectGroup2.sortOrder = Long.MIN_VALUE;
                projectGroup2.userId = name;
                add.add(ProjectGroupConverter.toLocalProjectGroup(projectGroup, projectGroup2));
            }
        }
        List<ProjectGroup2> delete = new ArrayList<>(remoteMap.values());
        // Returning here when nothing changed avoids setting projectsChanged and opening an empty
        // transaction.
        if (add.isEmpty() && update.isEmpty() && delete.isEmpty()) {
            return;
        }
        syncContext.projectsChanged = true;
        if (AppLog.enabled) {
            AppLog.logSyncError("Save Remote Project [ Add.size = " + add.size() + " , Updated.size = " + update.size() + " , Deleted.size = " + delete.size() + " ]");
        }
        groupService.daoSession.runInTx(new SaveProjectGroupsTask(groupService, add, update, delete));
    }
    /**
     * Returns null when the user has no unsynced groups. Otherwise it returns a bean whose lists
     * can all be empty if no group meets any branch.
     */
    public final SyncProjectGroupBean buildGroupSyncBean() {
        List<ProjectGroup2> allListToBeUpdated = groupService.projectGroupDataHelper.queryUnsynced(userId).list();
        if (allListToBeUpdated.isEmpty()) {
            return null;
        }
        boolean condition;
        SyncProjectGroupBean addUpdateBean = new SyncProjectGroupBean();
        for (ProjectGroup2 projectGroup : allListToBeUpdated) {
            // For example, kind 0 with syncStatus 0 is an add, and kind 0 with syncStatus 1 and no
            // folder id is also an add. Kind 1 only reaches the delete branch if
            // isSyncedWithFolder is false.
            condition = projectGroup.kind == 0 && (projectGroup.syncStatus == 0 ||
                    (projectGroup.syncStatus == 1 && !projectGroup.hasFolderId()));
            if (condition) {
                // add
                if (AppLog.enabled) {
                    AppLog.logSyncError("Post ProjectGroup add : " + projectGroup.toString());
                }
                addUpdateBean.getAdd().add(ProjectGroupConverter.toServerProjectGroup(projectGroup));
            } else if (projectGroup.isSyncedWithFolder()) {
                // Updated
                if (AppLog.enabled) {
                    AppLog.logSyncError("Post ProjectGroup update : " + projectGroup.toString());
                }
                addUpdateBean.getUpdate().add(ProjectGroupConverter.toServerProjectGroup(projectGroup));
            } else if (projectGroup.hasFolderId() && projectGroup.syncStatus != 2 &&
                    projectGroup.kind == 1) {
                if (AppLog.enabled) {
                    AppLog.logSyncError("Post ProjectGroup delete : " + projectGroup.toString());
                }
                // Deletions carry only the sid, not a converted group.
                addUpdateBean.getDelete().add(projectGroup.sid);
            }
        }
        return addUpdateBean;
    }
    /**
     * Returns the ids whose error was EXISTED, DELETED or NOT_EXISTED. Any other error marks the
     * group as conflicted and leaves its id out of the result.
     */
    public final ArrayList<String> handleGroupErrors(Map<String, ErrorType> errors) {
        ArrayList<String> unSaveIds = new ArrayList<>();
        String currTime;
        for (String id : errors.keySet()) {
            // Error type, id and the current user's title are passed to the analytics dispatcher
            // as a single string before any local change is made.
            AnalyticsHelper.getAnalyticsDispatcher2().setLastClickedSubscriptionItem("ProjectGroupSyncError" + String.valueOf(errors.get(id)) + " # Id: " + id + application.getAccountManager().getCurrentUser().title);
            ErrorType errorCode = errors.get(id);
            AppLog.logSyncErrorAlways("Post ProjectGroup Errors : [ id = " + id + ", ErrorCode = " + errorCode + "]");
            if (errorCode == ErrorType.EXISTED) {
                groupService.updateTaskFields(userId, id, 1, "ETAG_NOT_NULL");
                unSaveIds.add(id);
            } else if (errorCode == ErrorType.DELETED) {
                // The generated value becomes the group's new sid, and the same value is given to
                // markDeleted so that both records use one id.
                currTime = DensityUtils.generateSid();
                groupService.projectGroupDataHelper.replaceSid(userId, id, currTime);
                groupService.projectDataHelper.markDeleted(userId, id, currTime);
                unSaveIds.add(id);
            } else if (errorCode == ErrorType.NOT_EXISTED) {
                groupService.updateTaskFields(userId, id, 0, "");
                unSaveIds.add(id);
            } else {
                // UNKNOWN,OTHERS
                // unknown status
                groupService.projectGroupDataHelper.markConflict(userId, id);
            }
        }
        return unSaveIds;
    }
    /**
     * Sort keys are applied only to ids not in unsavedGroupIds. For example, current keys [a, b,
     * c] with unsaved [b] give [a, c].
     */
    public final void saveGroupSortOrder(Map<String, String> idESortedKeys, ArrayList<String> unsavedGroupIds, Collection<String> currSortedKeys) {
        List<String> filterKey = new ArrayList<>();
        if (unsavedGroupIds.isEmpty()) {
            filterKey.addAll(currSortedKeys);
        } else {
            for (String key : currSortedKeys) {
                if (!unsavedGroupIds.contains(key)) {
                    filterKey.add(key);
                }
            }
        }
        // The cast holds because filterKey is always created as an ArrayList. An empty filter
        // skips the query, but the sort task still runs with an empty list.
        List<ProjectGroup2> projectGroups = filterKey.isEmpty() ? new ArrayList<>() : groupService.projectGroupDataHelper.listBySids((ArrayList<String>) filterKey, userId);
        groupService.daoSession.runInTx(new SortProjectGroupsTask(groupService, idESortedKeys, userId, projectGroups));
    }
}
