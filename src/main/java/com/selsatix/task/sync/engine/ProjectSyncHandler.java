/*
 * Synchronizes a user's projects in both directions, using the same pattern as the group handler
 * plus some project-specific steps. saveRemoteProjects applies server projects locally in one
 * transaction and sets the shared SyncContext flags for change and deletion. buildDeleteBean and
 * buildAddUpdateBean each read projectService.listForSync on their own, so each bean reflects the
 * database at the time it is called. handleProjectErrors repairs local rows after a failed post
 * and returns the ids that saveProjectSortOrder can leave out when it applies server sort keys.
 */
package com.selsatix.task.sync.engine;

import android.text.TextUtils;

import com.selsatix.task.cache.CommentCache;
import com.selsatix.task.cache.ProjectRepository;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.Project;
import com.selsatix.task.network.sync.entity.ProjectProfile;
import com.selsatix.task.network.sync.model.sync.SyncProjectBean;
import com.selsatix.task.network.sync.sync.constant.ErrorType;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.SaveProjectsTask;
import com.selsatix.task.service.SortProjectsTask;
import com.selsatix.task.sync.core.model.SyncContext;
import com.selsatix.task.sync.convert.ProjectProfileConverter;
import com.selsatix.task.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ProjectSyncHandler extends SyncHandlerBase {
    private ProjectService projectService;
    private ProjectProfileConverter projectConverter;
    public ProjectSyncHandler(String userId, SyncContext pair) {
        super(userId, pair);
        projectService = application.getProjectService();
        projectConverter = new ProjectProfileConverter();
    }
    /**
     * A null collection is ignored, while an empty one sends every local project of the user to
     * the delete list.
     */
    public final void saveRemoteProjects(Collection<ProjectProfile> projectProfiles) {
        if (projectProfiles == null) {
            return;
        }
        List<Project> add = new ArrayList<>();
        List<Project> update = new ArrayList<>();
        Map<String, Project> remoteMap = projectService.projectRepository.mapBySid(userId);
        for (ProjectProfile profile : projectProfiles) {
            if (remoteMap.containsKey(profile.getId())) {
                Project localProject = remoteMap.get(profile.getId());
                remoteMap.remove(profile.getId());
                if (!TextUtils.equals(profile.getEtag(), localProject.folderId)) {
                    // Server changes are applied only when the local project isSynced and
                    // isSyncedWithFolder is false.
                    if (localProject.isSynced() && !localProject.isSyncedWithFolder()) {
                        // muted is captured before conversion and read again afterwards, so the
                        // check below sees what the conversion wrote into localProject. For
                        // example, true before and false after sets needPullTasks.
                        boolean oldMuted = localProject.muted;
                        update.add(ProjectProfileConverter.toLocalProjectProfile(profile, localProject));
                        if (!localProject.muted && oldMuted != localProject.muted) {
                            localProject.needPullTasks = true;
                        }
                    }
                }
            } else {
                String name = userId;
                Project project = new Project();
                project.userId = name;
                add.add(ProjectProfileConverter.toLocalProjectProfile(profile, project));
            }
        }
        // Leftover map entries are local projects that no server project matched. These become
        // deletions and also set projectsDeleted.
        if (!add.isEmpty() || !update.isEmpty() || !remoteMap.isEmpty()) {
            List<Project> delete;
            if (!remoteMap.isEmpty()) {
                syncContext.projectsDeleted = true;
            }
            syncContext.projectsChanged = true;
            delete = new ArrayList<>(remoteMap.values());
            if (AppLog.enabled) {
                AppLog.logSyncError("Save Remote Project [ Add.size = " + add.size() + " , Updated.size = " + update.size() + " , Deleted.size = " + delete.size() + " ]");
            }
            // All three lists are saved inside a single transaction, so a failure leaves none of
            // them partly applied.
            projectService.runInTx(new SaveProjectsTask(projectService, add, update, delete));
        }
    }
    /**
     * Returns the sids of every project that queryNotDeleted yields for the user, and an empty
     * list (not null) when there are none.
     */
    public final List<String> getPendingProjectIds() {
        List<Project> waitAddAndWaitUpdate = projectService.projectRepository.queryNotDeleted(userId).list();
        List<String> result = new ArrayList<>();
        if (waitAddAndWaitUpdate.isEmpty()) {
            return result;
        }
        for (Project project : waitAddAndWaitUpdate) {
            result.add(project.sid);
        }
        return result;
    }
    /**
     * For each sid, it gathers all the user's projects with that sid, clears needPullTasks on
     * them, and writes them back in one updateAll call. An empty sid list performs no queries.
     */
    public final void unmarkDeletedProjects(List<String> sids) {
        ProjectRepository projectRepository = projectService.projectRepository;
        if (!sids.isEmpty()) {
            List<Project> projects = new ArrayList<>();
            for (String sid : sids) {
                projects.addAll(projectRepository.queryBySidAndUser(sid, userId).list());
            }
            if (!projects.isEmpty()) {
                for (Project project : projects) {
                    project.needPullTasks = false;
                }
                ProjectRepository.updateAll(projects, projectRepository.projectDao);
            }
        }
    }
    /**
     * Returns null only when listForSync is empty. Otherwise the bean holds just the sids of
     * projects that have a folder id, a status other than 2 and syncStatus 1, and it can be empty.
     */
    public final SyncProjectBean buildDeleteBean() {
        List<Project> toDelete = projectService.listForSync(userId);
        if (toDelete.isEmpty()) {
            return null;
        }
        SyncProjectBean deleteBean = new SyncProjectBean();
        boolean condition;
        for (Project project : toDelete) {
            condition = project.hasFolderId() && project.status != 2 && project.syncStatus == 1;
            if (condition) {
                if (AppLog.enabled) {
                    AppLog.logSyncError("Post Project delete : " + project.toString());
                }
                deleteBean.getDelete().add(project.sid);
            }
        }
        return deleteBean;
    }
    public final SyncProjectBean buildAddUpdateBean() {
        List<Project> addUpdate = projectService.listForSync(userId);
        if (addUpdate.isEmpty()) {
            return null;
        }
        SyncProjectBean addUpdateBean = new SyncProjectBean();
        boolean condition;
        for (Project project : addUpdate) {
            // Add when syncStatus is 0 and status is 0, or when status is 1 or 3 and there is no
            // folder id. For example, syncStatus 0 with status 3 and a folder id is not an add,
            // and goes to update only if isSyncedWithFolder holds.
            condition = project.syncStatus == 0 && (project.status == 0 || ((project.status == 1 || project.status == 3) &&
                    !project.hasFolderId()));
            if (condition) {
                // add
                if (AppLog.enabled) {
                    AppLog.logSyncError("Post Project add : " + project.toString());
                }
                addUpdateBean.getAdd().add(ProjectProfileConverter.toServerProjectProfile(project));
            } else if (project.isSyncedWithFolder()) {
                // Updated
                if (AppLog.enabled) {
                    AppLog.logSyncError("Post Project update : " + project.toString());
                }
                addUpdateBean.getUpdate().add(ProjectProfileConverter.toServerProjectProfile(project));
            }
        }
        return addUpdateBean;
    }
    /**
     * EXISTED, DELETED and NOT_EXISTED ids are returned. EXCEED_QUOTA sets syncStatus 3 and other
     * errors mark the project unsynced, and neither of these is included in the result.
     */
    public final ArrayList<String> handleProjectErrors(Map<String, ErrorType> errors) {
        ArrayList<String> unSaveIds = new ArrayList<>();
        String currTime;
        for (String id : errors.keySet()) {
            AnalyticsHelper.getAnalyticsDispatcher2().setLastClickedSubscriptionItem("ProjectSyncError" + String.valueOf(errors.get(id)) + " # Id: " + id + application.getAccountManager().getCurrentUser().title);
            ErrorType errorCode = errors.get(id);
            AppLog.logSyncErrorAlways("Post Project Errors : [ id = " + id + ", ErrorCode = " + errorCode + "]");
            if (errorCode == ErrorType.EXISTED) {
                projectService.updateSyncStatus(userId, id, 1, "defaultETag");
                unSaveIds.add(id);
            } else if (errorCode == ErrorType.DELETED) {
                // A fresh sid is assigned to the project, its tasks and its comments with the same
                // value, so they stay linked under the new id.
                currTime = DensityUtils.generateSid();
                projectService.projectRepository.assignSid(userId, id, currTime);
                projectService.taskQueryHelper.updateProjectSid(userId, id, currTime);
                new CommentCache(application.getDaoSession().getCommentDao()).moveComments(id, currTime);
                unSaveIds.add(id);
            } else if (errorCode == ErrorType.NOT_EXISTED) {
                projectService.updateSyncStatus(userId, id, 0, "");
                unSaveIds.add(id);
            } else if (errorCode == ErrorType.EXCEED_QUOTA) {
                projectService.updateSyncStatus(userId, id, 3, "");
            } else {
                // UNKNOWN,OTHERS
                ErrorType error = ErrorType.UNKNOWN;
                // unknown status
                projectService.projectRepository.markUnsynced(userId, id);
            }
        }
        return unSaveIds;
    }
    /**
     * Same filtering as for groups: sort keys go only to ids that saved successfully. An empty
     * filter skips the query, but the SortProjectsTask transaction still runs.
     */
    public final void saveProjectSortOrder(Map<String, String> idESortedKeys, ArrayList<String> unSavedProjectIds, Collection<String> currSortedKeys) {
        List<String> filterKey = new ArrayList<>();
        if (unSavedProjectIds.isEmpty()) {
            filterKey = new ArrayList<>(currSortedKeys);
        } else {
            for (String key : currSortedKeys) {
                if (!unSavedProjectIds.contains(key)) {
                    filterKey.add(key);
                }
            }
        }
        List<Project> projects = filterKey.isEmpty() ? new ArrayList<>() : projectService.projectRepository.listForIdsSorted(filterKey, userId);
        projectService.runInTx(new SortProjectsTask(projectService, idESortedKeys, userId, projects));
    }
}
