package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.ProjectRepository;
import com.selsatix.task.cache.TaskQueryHelper;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.greendao.ProjectDao;
import com.selsatix.task.utils.SpecialListIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Lists (projects) of a user over the PROJECT table: lookups by id, sid, group and name, counts,
 * sort orders for new lists, creation and the sync state the project sync reads and writes.
 */
public class ProjectService {
    /**
     * Gap between the sort orders of neighbouring lists (2^38), the same step the sidebar uses.
     */
    private static final long SORT_ORDER_STEP = 274877906944L;

    public DaoSession daoSession;
    public ProjectRepository projectRepository;
    public TaskQueryHelper taskQueryHelper;

    public ProjectService(SelsaTixApplicationBase application) {
        this.daoSession = application.getDaoSession();
        this.projectRepository = new ProjectRepository(daoSession.getProjectDao());
        this.taskQueryHelper = new TaskQueryHelper(daoSession.getTask2Dao());
    }

    public void runInTx(Runnable runnable) {
        daoSession.runInTx(runnable);
    }

    /**
     * A deleted list is returned only when withDeleted is true.
     */
    public Project getProjectById(long projectId, boolean withDeleted) {
        return projectRepository.loadProject(projectId, withDeleted);
    }

    public boolean isProjectMissing(long projectId) {
        // A smart list (Today, Trash, ...), a filter's or a folder's view is no stored project and
        // is never missing.
        return !SpecialListIds.isSpecialId(projectId) && !SpecialListIds.isFilterId(projectId)
            && !SpecialListIds.isGroupListId(projectId) && getProjectById(projectId, false) == null;
    }

    public Project getProjectBySid(String sid, String userId) {
        return projectRepository.findBySid(sid, userId);
    }

    /**
     * Looks the sid up among the lists of every user; the first non-deleted match or null.
     */
    public Project getProjectBySid(String sid) {
        List<Project> projects = daoSession.getProjectDao().queryBuilder()
                .where(ProjectDao.Properties.Sid.eq(sid), ProjectDao.Properties.Deleted.eq(0))
                .limit(1)
                .list();
        return projects.isEmpty() ? null : projects.get(0);
    }

    /**
     * The inbox: the list flagged as default, else the user's first list, else null.
     */
    public Project getDefaultProject(String userId) {
        return projectRepository.findDefaultProject(userId);
    }

    /**
     * The selection of the user's Inbox; its groupId (and viewId) is the Inbox's project id.
     */
    public ViewKey getInboxId(String userId) {
        ViewKey inbox = ViewKey.of(getDefaultProject(userId).projectId);
        inbox.groupId = inbox.viewId;
        return inbox;
    }

    /**
     * Open lists of a folder, by sort order.
     */
    public List<Project> getProjectsByGroupSid(String groupSid, String userId) {
        return projectRepository.listOpenByGroup(groupSid, userId);
    }

    /**
     * Every list of the user that is not deleted, open or closed, inbox included.
     */
    public List<Project> getAllProjectsByUserId(String userId) {
        return projectRepository.listForUser(userId, false, true);
    }

    /**
     * The first list, by sort order, among the given sids; null when none of them exists.
     */
    public Project findProjectBySids(String userId, Set<String> sids) {
        List<Project> projects = projectRepository.listForIdsSorted(new ArrayList<>(sids), userId);
        return projects.isEmpty() ? null : projects.get(0);
    }

    /**
     * Lists of the given sids that are not deleted, by sort order.
     */
    public List<Project> getProjectsBySids(List<String> sids, String userId) {
        return projectRepository.listForIdsSorted(sids, userId);
    }

    public List<String> getProjectSids(String userId) {
        List<String> sids = new ArrayList<>();
        for (Project project : projectRepository.listNotDeleted(userId)) {
            sids.add(project.sid);
        }
        return sids;
    }

    /**
     * Sids of the open lists in a folder.
     */
    public List<String> getProjectSids(String groupSid, String userId) {
        List<String> sids = new ArrayList<>();
        for (Project project : getProjectsByGroupSid(groupSid, userId)) {
            sids.add(project.sid);
        }
        return sids;
    }

    /**
     * Lists keyed by display name; of two lists with one name the later one wins.
     */
    public HashMap<String, Project> getProjectsByName(String userId) {
        return projectRepository.mapDefaultProjects(userId);
    }

    public ArrayList<String> getAllProjectNames(String userId) {
        ArrayList<String> names = new ArrayList<>();
        for (Project project : projectRepository.listNotDeleted(userId)) {
            names.add(project.name);
        }
        return names;
    }

    public boolean hasProjects(String userId) {
        return !projectRepository.listNotDeleted(userId).isEmpty();
    }

    /**
     * Number of lists the user has (not deleted), the inbox included.
     */
    public int getProjectCount(String userId) {
        return projectRepository.listNotDeleted(userId).size();
    }

    /**
     * The count compared against the free plan's list limit.
     */
    public int getProjectTaskCount(String userId) {
        return getProjectCount(userId);
    }

    /**
     * The count compared against the Pro plan's list limit.
     */
    public int getProjectTaskCountPro(String userId) {
        return getProjectCount(userId);
    }

    /**
     * Sort order for a list added after all the others: one step past the largest, 0 when the
     * user has no list yet.
     */
    public long getNewProjectSortOrder(String userId) {
        List<Project> projects = daoSession.getProjectDao().queryBuilder()
                .where(ProjectDao.Properties.UserId.eq(userId))
                .orderDesc(ProjectDao.Properties.SortOrder)
                .limit(1)
                .list();
        if (projects.isEmpty()) {
            return 0L;
        }
        return projects.get(0).sortOrder + SORT_ORDER_STEP;
    }

    /**
     * Stores a new list (a sid is generated when it has none) or updates the stored one with the
     * same sid, and returns it with its row id.
     */
    public Project createProject(Project project) {
        return projectRepository.saveOrUpdate(project);
    }

    public void updateProjectOrders(List<Project> projects) {
        if (projects == null || projects.isEmpty()) {
            return;
        }
        ProjectRepository.updateAll(projects, projectRepository.projectDao);
    }

    /**
     * Lists whose state still has to reach the server (status other than 2), inbox left out.
     */
    public List<Project> listForSync(String userId) {
        return projectRepository.listByStatus(userId);
    }

    public void updateSyncStatus(String userId, String sid, int status, String etag) {
        projectRepository.updateSyncStatus(userId, sid, status, etag);
    }

    /**
     * Id of the "all" smart list.
     */
    public long getAllId() {
        return SpecialListIds.ALL_LIST_ID;
    }
}
