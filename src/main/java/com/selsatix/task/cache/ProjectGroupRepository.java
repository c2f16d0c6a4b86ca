/*
 * Stores and queries project-group rows through a greenDAO DAO, mostly scoped to one user and to
 * rows whose Deleted column is 0. Each query helper builds its greenDAO Query once, lazily, under
 * the instance lock, then binds the caller's values each time. The eq(null) conditions are
 * placeholders, and the arguments to bindQueryParams are passed in the same order as the
 * conditions. The public methods run one of these queries and then either return the rows or edit
 * fields such as syncStatus, sid or folderId and write them back with updateAll.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.greendao.ProjectGroupDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

public final class ProjectGroupRepository extends QueryHelper<ProjectGroup2> {
    /**
     * Each cached query below starts null and is built on the first call of its helper; the same
     * built instance is then reused for every call.
     */
    private Query<ProjectGroup2> sidUserActiveQuery;
    private Query<ProjectGroup2> userSidActiveQuery;
    private Query<ProjectGroup2> sidEtagUserQuery;
    private Query<ProjectGroup2> unsyncedQuery;
    private Query<ProjectGroup2> userSortQuery;
    private Query<ProjectGroup2> sidQuery;
    private Query<ProjectGroup2> userActiveQuery;
    public ProjectGroupDao projectGroupDao;

    public ProjectGroupRepository(ProjectGroupDao projectGroupDao) {
        this.projectGroupDao = projectGroupDao;
    }

    private Query<ProjectGroup2> queryUserSorted(String userId) {
        synchronized (this) {
            if (this.userSortQuery == null) {
                // Sorting SortOrder ascending with limit 1 returns only the row with the smallest
                // sort order for the user.
                this.userSortQuery = buildQuery(this.projectGroupDao, ProjectGroupDao.Properties.UserId.eq((Object) null), new WhereCondition[0]).orderAsc(new Property[]{ProjectGroupDao.Properties.SortOrder}).limit(1).build();
            }
        }
        // Binding happens after the lock is released; only the one-time build is guarded.
        return bindQueryParams(this.userSortQuery, new Object[]{userId});
    }

    public final Query<ProjectGroup2> queryUnsynced(String userId) {
        synchronized (this) {
            if (this.unsyncedQuery == null) {
                // Rows whose SyncStatus is 2 are left out, and markConflict is the method that
                // sets 2, so groups marked as conflicts never appear here.
                this.unsyncedQuery = buildQuery(this.projectGroupDao, ProjectGroupDao.Properties.UserId.eq((Object) null), ProjectGroupDao.Properties.SyncStatus.notEq(2)).build();
            }
        }
        return bindQueryParams(this.unsyncedQuery, new Object[]{userId});
    }

    private Query<ProjectGroup2> queryUserSidActive(String userId) {
        synchronized (this) {
            if (this.sidEtagUserQuery == null) {
                // Rows need both a sid and an etag; the newest ModifiedTime comes first, and
                // mapBySid depends on that order.
                this.sidEtagUserQuery = buildQuery(this.projectGroupDao, ProjectGroupDao.Properties.Sid.isNotNull(), ProjectGroupDao.Properties.Etag.isNotNull(), ProjectGroupDao.Properties.UserId.eq((Object) null)).orderDesc(ProjectGroupDao.Properties.ModifiedTime).build();
            }
        }
        return bindQueryParams(this.sidEtagUserQuery, new Object[]{userId});
    }

    private Query<ProjectGroup2> queryUserSidDeleted(String userId) {
        synchronized (this) {
            if (this.userSidActiveQuery == null) {
                // Matches the user's non-deleted rows that have a sid; getSids is its only caller.
                this.userSidActiveQuery = buildQuery(this.projectGroupDao, ProjectGroupDao.Properties.UserId.eq((Object) null), ProjectGroupDao.Properties.Sid.isNotNull(), ProjectGroupDao.Properties.Deleted.eq(0)).build();
            }
        }
        return bindQueryParams(this.userSidActiveQuery, new Object[]{userId});
    }

    public final Query<ProjectGroup2> querySidUserActive(String sid, String userId) {
        synchronized (this) {
            if (this.sidUserActiveQuery == null) {
                this.sidUserActiveQuery = buildQuery(this.projectGroupDao, ProjectGroupDao.Properties.Sid.eq((Object) null), ProjectGroupDao.Properties.UserId.eq((Object) null), ProjectGroupDao.Properties.Deleted.eq(0)).build();
            }
        }
        // The bound order is sid first, then userId, matching the order of the conditions above.
        return bindQueryParams(this.sidUserActiveQuery, sid, userId);
    }

    private Query<ProjectGroup2> querySid(String sid) {
        synchronized (this) {
            if (this.sidQuery == null) {
                // Has no user or Deleted filter, so it matches every row with this sid across all
                // users.
                this.sidQuery = buildQuery(this.projectGroupDao, ProjectGroupDao.Properties.Sid.eq((Object) null), new WhereCondition[0]).build();
            }
        }
        return bindQueryParams(this.sidQuery, new Object[]{sid});
    }

    private Query<ProjectGroup2> queryUserActive(String userId) {
        synchronized (this) {
            if (this.userActiveQuery == null) {
                this.userActiveQuery = buildQuery(this.projectGroupDao, ProjectGroupDao.Properties.UserId.eq((Object) null), ProjectGroupDao.Properties.Deleted.eq(0)).build();
            }
        }
        return bindQueryParams(this.userActiveQuery, new Object[]{userId});
    }

    public final boolean insert(ProjectGroup2 projectGroup2) {
        // A non-deleted row with the same user and sid blocks the insert, and false is returned
        // without writing.
        if (findBySidAndUser(projectGroup2.userId, projectGroup2.sid) != null) {
            return false;
        }
        // greenDAO's insert returns the new row id, which is copied into projectId so the caller's
        // object refers to the stored row.
        long insert = this.projectGroupDao.insert(projectGroup2);
        if (insert <= 0) {
            return false;
        }
        projectGroup2.projectId = insert;
        return true;
    }

    public final void update(ProjectGroup2 projectGroup2) {
        this.projectGroupDao.update(projectGroup2);
    }

    public final ProjectGroup2 loadById(long id) {
        return this.projectGroupDao.load(id);
    }

    /**
     * The parameters are (userId, sid), but the query takes (sid, userId), so they are swapped
     * when passed on. Returns the first matching row, or null when there is none.
     */
    public final ProjectGroup2 findBySidAndUser(String userId, String sid) {
        List<ProjectGroup2> list = querySidUserActive(sid, userId).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every non-deleted row for the user and sid gets kind 1 and syncStatus 1 and is written back
     * in one updateAll call; if none match, nothing is written.
     */
    public final void markPendingSync(String userId, String sid) {
        List<ProjectGroup2> list = querySidUserActive(sid, userId).list();
        if (!list.isEmpty()) {
            for (ProjectGroup2 projectGroup2 : list) {
                projectGroup2.kind = 1;
                projectGroup2.syncStatus = 1;
            }
            updateAll(list, this.projectGroupDao);
        }
    }

    /**
     * Matches rows by sid for all users and sets their isFolded field to the given flag; the
     * Deleted column is not touched.
     */
    public final void setDeleted(String sid, boolean folded) {
        Query querySid = querySid(sid);
        List<ProjectGroup2> list = querySid.list();
        if (!list.isEmpty()) {
            for (ProjectGroup2 projectGroup2 : list) {
                projectGroup2.isFolded = folded;
            }
            updateAll(list, this.projectGroupDao);
        }
    }

    /**
     * A row with this id must exist, because load's result is used directly. Changing the order
     * also sets syncStatus to 1.
     */
    public final void updateSortOrder(long id, long sortOrder) {
        ProjectGroup2 load = this.projectGroupDao.load(id);
        load.sortOrder = sortOrder;
        load.syncStatus = 1;
        this.projectGroupDao.update(load);
    }

    /**
     * Returns the smallest sortOrder among the user's rows, or 0 when the user has none. For
     * example, orders 5, -3 and 10 give -3.
     */
    public final Long getSortOrder(String userId) {
        List<ProjectGroup2> list = queryUserSorted(userId).list();
        if (!list.isEmpty()) {
            return list.get(0).sortOrder;
        }
        return Long.valueOf(0);
    }

    public final List<ProjectGroup2> listBySid(String userId) {
        return queryUserActive(userId).list();
    }

    /**
     * The map is keyed by sid. Rows arrive newest first, so a later put with the same sid replaces
     * an earlier one. For example, for two rows with sid "a" modified at 200 and 100, the row
     * modified at 100 is kept.
     */
    public final Map<String, ProjectGroup2> mapBySid(String userId) {
        List<ProjectGroup2> list = queryUserSidActive(userId).list();
        Map<String, ProjectGroup2> hashMap = new HashMap();
        if (!list.isEmpty()) {
            for (ProjectGroup2 projectGroup2 : list) {
                hashMap.put(projectGroup2.sid, projectGroup2);
            }
        }
        return hashMap;
    }

    public final void delete(ProjectGroup2 projectGroup2) {
        this.projectGroupDao.delete(projectGroup2);
    }

    /**
     * Writes the given syncStatus and folderId to all of the user's active rows that have this
     * sid.
     */
    public final void updateSyncStatus(String userId, String sid, int syncStatus, String folderId) {
        List<ProjectGroup2> list = querySidUserActive(sid, userId).list();
        if (!list.isEmpty()) {
            for (ProjectGroup2 projectGroup2 : list) {
                projectGroup2.syncStatus = syncStatus;
                projectGroup2.folderId = folderId;
            }
            updateAll(list, this.projectGroupDao);
        }
    }

    public final void markConflict(String userId, String sid) {
        List<ProjectGroup2> list = querySidUserActive(sid, userId).list();
        if (!list.isEmpty()) {
            for (ProjectGroup2 projectGroup2 : list) {
                projectGroup2.syncStatus = 2;
            }
            updateAll(list, this.projectGroupDao);
        }
    }

    /**
     * Runs one query per sid and joins the results in input order, so a sid that appears twice in
     * the list adds its rows twice.
     */
    public final List<ProjectGroup2> listBySids(ArrayList<String> sids, String userId) {
        if (sids.isEmpty()) {
            return new ArrayList();
        }
        List<ProjectGroup2> result = new ArrayList();
        Iterator it = sids.iterator();
        while (it.hasNext()) {
            result.addAll(querySidUserActive((String) it.next(), userId).list());
        }
        return result;
    }

    /**
     * Moves the matching active rows to newSid and resets syncStatus to 0 and folderId to an empty
     * string.
     */
    public final void replaceSid(String userId, String sid, String newSid) {
        List<ProjectGroup2> list = querySidUserActive(sid, userId).list();
        if (!list.isEmpty()) {
            for (ProjectGroup2 projectGroup2 : list) {
                projectGroup2.sid = newSid;
                projectGroup2.syncStatus = 0;
                projectGroup2.folderId = "";
            }
            updateAll(list, this.projectGroupDao);
        }
    }

    /**
     * Collects the distinct sids of the user's non-deleted rows; the set is empty when the user
     * has none.
     */
    public final Set<String> getSids(String userId) {
        List<ProjectGroup2> list = queryUserSidDeleted(userId).list();
        Set<String> hashSet = new HashSet();
        for (ProjectGroup2 projectGroup2 : list) {
            hashSet.add(projectGroup2.sid);
        }
        return hashSet;
    }
}
