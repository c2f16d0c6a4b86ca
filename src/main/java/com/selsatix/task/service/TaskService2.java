/*
 * Service over the user's project groups. It takes the application's DaoSession and builds a
 * ProjectRepository and a ProjectGroupRepository from it, and the Runnable tasks in this package
 * use these public fields. Creating a group fills in a generated sid when none is set and, for a
 * sortOrder of Long.MIN_VALUE, a position ahead of the user's existing items, then inserts it. The
 * other methods forward to the group repository, with restoreTask and updateTask adjusting sync
 * state first.
 */
package com.selsatix.task.service;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.ProjectGroupRepository;
import com.selsatix.task.cache.ProjectRepository;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class TaskService2 {
    public DaoSession daoSession;
    public ProjectRepository projectDataHelper;
    public ProjectGroupRepository projectGroupDataHelper;

    public TaskService2() {
        // If getDaoSession returns null, the next line throws NullPointerException.
        daoSession = SelsaTixApplicationBase.getInstance().getDaoSession();
        projectDataHelper = new ProjectRepository(daoSession.getProjectDao());
        projectGroupDataHelper = new ProjectGroupRepository(daoSession.getProjectGroupDao());
    }

    public final ProjectGroup2 createTask(String userId, String name, long sortOrder, boolean closed) {
        ProjectGroup2 projectFolder = new ProjectGroup2();
        projectFolder.sortOrder = sortOrder;
        projectFolder.name = name;
        projectFolder.userId = userId;
        projectFolder.isFolded = false;
        projectFolder.closed = closed;
        // The group is not folded by default. Passing Long.MIN_VALUE as sortOrder asks saveTask to
        // compute a top position.
        projectFolder = saveTask(projectFolder);
        return projectFolder;
    }

    public final ProjectGroup2 saveTask(ProjectGroup2 projectFolder) {
        // Only a null or empty sid is replaced, so a sid supplied by the caller is inserted
        // unchanged.
        if (TextUtils.isEmpty(projectFolder.sid)) {
            projectFolder.sid = DensityUtils.generateSid();
        }
        // Long.MIN_VALUE marks an unset order and is replaced by getMinPosition for the same user.
        if (projectFolder.sortOrder == Long.MIN_VALUE) {
            projectFolder.sortOrder = getMinPosition(projectFolder.userId);
        }
        projectGroupDataHelper.insert(projectFolder);
        return projectFolder;
    }

    // Sort order placed ahead of every existing project and project group of the user.
    public final long getMinPosition(String userId) {
        // The offset is 2^38. For example, if the project minimum is 0 and the group minimum is
        // 1000, the result is -274877906944. The subtraction is unchecked, so a minimum within
        // 2^38 of Long.MIN_VALUE wraps around to a large positive value.
        return Math.min(this.projectDataHelper.getSortOrder(userId).longValue(), this.projectGroupDataHelper.getSortOrder(userId).longValue()) - 274877906944L;
    }

    public final void restoreTask(ProjectGroup2 projectFolder) {
        // Only status 2 is lowered to 1, and any other status is written back unchanged.
        if (projectFolder.syncStatus == 2) {
            projectFolder.syncStatus = 1;
        }
        projectGroupDataHelper.update(projectFolder);
    }

    public final ProjectGroup2 getTaskById(long folderId) {
        return projectGroupDataHelper.loadById(folderId);
    }

    public final ProjectGroup2 getTaskBySid(String sid, String userId) {
        return projectGroupDataHelper.findBySidAndUser(sid, userId);
    }

    public final void updateTask(ProjectGroup2 projectFolder) {
        // A group with a folder id is flagged for sync by user and sid, while one without a folder
        // id is deleted outright. Either way, the projects are then marked unsynced with the same
        // pair.
        if (projectFolder.hasFolderId()) {
            projectGroupDataHelper.markPendingSync(projectFolder.userId, projectFolder.sid);
        } else {
            projectGroupDataHelper.delete(projectFolder);
        }
        projectDataHelper.markUnsynced(projectFolder.userId, projectFolder.sid);
    }

    public final List<ProjectGroup2> getTasksByProject(String userId) {
        return projectGroupDataHelper.listBySid(userId);
    }

    public final void setTasksDeleted(String userId, boolean isLoggedIn) {
        projectGroupDataHelper.setDeleted(userId, isLoggedIn);
    }

    public final void saveTasksInTransaction(ArrayList<ProjectGroup2> arrayList) {
        // All sort order writes run in one database transaction, so an exception partway through
        // rolls back the earlier ones.
        this.daoSession.runInTx(new Runnable() {
            @Override
            public final void run() {
                for (ProjectGroup2 projectFolder : arrayList) {
                    // projectId is unboxed here, so a group with a null projectId throws
                    // NullPointerException inside the transaction.
                    TaskService2.this.projectGroupDataHelper.updateSortOrder(projectFolder.projectId.longValue(), projectFolder.sortOrder);
                }
            }
        });
    }

    public final void updateSortOrder(long oldSortOrder, Long newSortOrder) {
        // A null newSortOrder throws NullPointerException when it is unboxed.
        this.projectGroupDataHelper.updateSortOrder(oldSortOrder, newSortOrder.longValue());
    }

    public final void updateTaskFields(String sid, String userId, int actionStatus, String username) {
        this.projectGroupDataHelper.updateSyncStatus(sid, userId, actionStatus, username);
    }

    public final Set<String> getTaskIds(String username) {
        return projectGroupDataHelper.getSids(username);
    }
}
