/*
 * Reads and writes Project rows for one user through a greenDAO ProjectDao, with filters on sid,
 * deleted, closed, default-project and status columns. Most lookups go through lazily built
 * queries that are kept in fields and get their user and sid values bound on each call, so every
 * public method starts from one of them. Writes either save single entities through the DAO or
 * change fields on a batch of matched rows and hand the list to updateAll. A static schema helper
 * adds the Muted column to the PROJECT table when it is missing.
 */
package com.selsatix.task.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Project;
import com.selsatix.task.greendao.ProjectDao;
import com.selsatix.task.greendao.ProjectDao.Properties;
import com.selsatix.task.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class ProjectRepository extends QueryHelper<Project> {
  /**
   * Adds Muted as a nullable INTEGER, so rows that already exist get no value until they are
   * written again.
   */
  private static final String ADD_MUTED_COLUMN_SQL = "alter table PROJECT add " + Properties.Muted.columnName + " INTEGER";
  // Cached queries are built once with placeholder values; parameters are bound on each call.
  private Query<Project> defaultFlagQuery;
  private Query<Project> defaultProjectQuery;
  private Query<Project> groupOpenQuery;
  private Query<Project> needPullQuery;
  /**
   * Public so callers can reach the DAO directly; every query method in this class builds on it.
   */
  public ProjectDao projectDao;
  private Query<Project> sidEtagQuery;
  private Query<Project> sidNotDeletedQuery;
  private Query<Project> sidOrderedQuery;
  private Query<Project> sidUserQuery;
  private Query<Project> statusQuery;
  private Query<Project> userCountQuery;
  private Query<Project> notDeletedQuery;

  public ProjectRepository(ProjectDao projectDao) {
    this.projectDao = projectDao;
  }

  /**
   * Builds the query once, on the first call, with the caller's userId and limit 1, then binds
   * userId on each call; it picks the row with the lowest SortOrder among rows whose
   * DefaultProject is 0.
   */
  private Query<Project> queryDefaultProject(String userId) {
    // Locking on this means concurrent first callers build the cached query only once; binding
    // happens after the lock is released.
    synchronized (this) {
      if (defaultProjectQuery == null) {
        defaultProjectQuery = buildQuery(projectDao, Properties.UserId.eq((Object) userId), Properties.DefaultProject.eq(Integer.valueOf(0))).orderAsc(new Property[]{Properties.SortOrder}).limit(1).build();
      }
    }
    return bindQueryParams(defaultProjectQuery, new Object[]{userId});
  }

  /**
   * Parameters bind in where-clause order, userId first and then groupSid, which is why the
   * argument order differs from listOpenByGroup.
   */
  private Query<Project> queryOpenByGroup(String userId, String groupSid) {
    synchronized (this) {
      if (groupOpenQuery == null) {
        groupOpenQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.ProjectGroupSid.eq((Object) null), Properties.Closed.eq(Integer.valueOf(0)), Properties.Deleted.eq(Integer.valueOf(0))).orderAsc(new Property[]{Properties.SortOrder}).build();
      }
    }
    return bindQueryParams(groupOpenQuery, new Object[]{userId, groupSid});
  }

  /**
   * Status 2 is the value markSynced writes, so rows drop out of this query once they have been
   * marked.
   */
  private Query<Project> queryByStatus(String userId) {
    synchronized (this) {
      if (statusQuery == null) {
        statusQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.Status.notEq(Integer.valueOf(2)), Properties.DefaultProject.eq(Integer.valueOf(0))).build();
      }
    }
    return bindQueryParams(statusQuery, new Object[]{userId});
  }

  /**
   * Only rows that carry both a sid and an etag match; mapBySid keys its result on this set.
   */
  private Query<Project> queryBySidEtag(String userId) {
    synchronized (this) {
      if (sidEtagQuery == null) {
        sidEtagQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.Sid.isNotNull(), Properties.Etag.isNotNull()).build();
      }
    }
    return bindQueryParams(sidEtagQuery, new Object[]{userId});
  }

  public final Query<Project> queryNeedPull(String userId) {
    synchronized (this) {
      if (needPullQuery == null) {
        needPullQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.NeedPullTasks.eq(Boolean.valueOf(true))).build();
      }
    }
    return bindQueryParams(needPullQuery, new Object[]{userId});
  }

  /**
   * Newest CreatedTime comes first; mapDefaultProjects depends on this order when display names
   * repeat.
   */
  public final Query<Project> queryBySidOrdered(String userId) {
    synchronized (this) {
      if (sidOrderedQuery == null) {
        sidOrderedQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.Sid.isNotNull(), Properties.Deleted.eq(Integer.valueOf(0))).orderDesc(Properties.CreatedTime).build();
      }
    }
    return bindQueryParams(sidOrderedQuery, new Object[]{userId});
  }

  /**
   * Despite the method name, it matches UserCount greater than 1 among open, non-deleted rows;
   * listBySids covers the opposite range, UserCount at most 1.
   */
  private Query<Project> queryUserCountOne(String userId) {
    synchronized (this) {
      if (userCountQuery == null) {
        userCountQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.UserCount.gt(Integer.valueOf(1)), Properties.Deleted.eq(Integer.valueOf(0)), Properties.Closed.eq(Integer.valueOf(0))).build();
      }
    }
    return bindQueryParams(userCountQuery, new Object[]{userId});
  }

  public final Query<Project> queryNotDeleted(String userId) {
    synchronized (this) {
      if (notDeletedQuery == null) {
        notDeletedQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.Deleted.eq(Integer.valueOf(0))).build();
      }
    }
    return bindQueryParams(notDeletedQuery, new Object[]{userId});
  }

  public final Query<Project> queryDefaultFlagged(String userId) {
    synchronized (this) {
      if (defaultFlagQuery == null) {
        defaultFlagQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.DefaultProject.eq(Integer.valueOf(1)), Properties.Deleted.eq(Integer.valueOf(0))).build();
      }
    }
    return bindQueryParams(defaultFlagQuery, new Object[]{userId});
  }

  /**
   * Unlike queryBySidUserNotDeleted, this matches deleted rows as well, so assignSid and
   * listForIds also see them.
   */
  public final Query<Project> queryBySidAndUser(String sid, String userId) {
    synchronized (this) {
      if (sidUserQuery == null) {
        sidUserQuery = buildQuery(projectDao, Properties.Sid.eq((Object) null), Properties.UserId.eq((Object) null)).orderAsc(new Property[]{Properties.SortOrder}).build();
      }
    }
    return bindQueryParams(sidUserQuery, new Object[]{sid, userId});
  }

  public final Query<Project> queryBySidUserNotDeleted(String sid, String userId) {
    synchronized (this) {
      if (sidNotDeletedQuery == null) {
        sidNotDeletedQuery = buildQuery(projectDao, Properties.Sid.eq((Object) null), Properties.UserId.eq((Object) null), Properties.Deleted.eq(Integer.valueOf(0))).build();
      }
    }
    return bindQueryParams(sidNotDeletedQuery, new Object[]{sid, userId});
  }

  /**
   * Upserts by sid and user. An empty sid is replaced first, so the lookup always runs on a real
   * sid. Only non-deleted rows count as a match, so a deleted row with the same sid still leads to
   * an insert.
   */
  public final Project saveOrUpdate(Project toSave) {
    if (TextUtils.isEmpty(toSave.sid)) {
      toSave.sid = DensityUtils.generateSid();
    }
    List<Project> projects = queryBySidUserNotDeleted(toSave.sid, toSave.userId).list();
    Project project = null;
    if (!projects.isEmpty()) {
      project = projects.get(0);
    }
    if (project != null) {
      // Copying the stored primary key makes update() overwrite that existing row rather than one
      // named by a stale key.
      toSave.projectId = project.projectId;
      projectDao.update(toSave);
    } else {
      // Clearing the key lets SQLite assign a fresh rowid on insert.
      toSave.projectId = null;
      projectDao.insert(toSave);
    }
    return toSave;
  }

  public final void updateProject(Project project) {
    projectDao.update(project);
  }

  public final void deleteProject(Project project) {
    projectDao.delete(project);
  }

  /**
   * Prefers a non-deleted row flagged DefaultProject 1. Otherwise it falls back to the first
   * non-deleted row in whatever order the unordered query returns, and gives null when the user
   * has no non-deleted rows.
   */
  public final Project findDefaultProject(String userId) {
    List<Project> projectList = queryDefaultFlagged(userId).list();
    if (!projectList.isEmpty()) {
      return projectList.get(0);
    }
    List<Project> notDeletedProjects = listNotDeleted(userId);
    if (notDeletedProjects.size() > 0) {
      return notDeletedProjects.get(0);
    }

    return null;
  }

  public final List<Project> listNotDeleted(String userId) {
    return queryNotDeleted(userId).list();
  }

  /**
   * Builds a new, uncached query on each call and binds userId into the null placeholder; open
   * means not deleted and not closed, sorted by SortOrder.
   */
  public final List<Project> listOpenForUser(String userId) {
    QueryBuilder queryBuilder = QueryBuilder.internalCreate(projectDao);
    queryBuilder.where(Properties.UserId.eq((Object) null), new WhereCondition[0]);
    queryBuilder.where(Properties.Deleted.eq(Integer.valueOf(0)), new WhereCondition[0]);
    queryBuilder.where(Properties.Closed.eq(Integer.valueOf(0)), new WhereCondition[0]);
    return bindQueryParams(queryBuilder.orderAsc(new Property[]{Properties.SortOrder}).build(), new Object[]{userId}).list();
  }

  public final List<Project> listForUser(String userId, boolean includeDeleted, boolean includeClosed) {
    return listForUserFiltered(userId, includeDeleted, includeClosed, true);
  }

  /**
   * Each false flag adds one filter. For example, (false, true, false) drops deleted and default
   * projects but keeps closed ones; with all three true, only userId is matched.
   */
  public final List<Project> listForUserFiltered(String userId, boolean includeDeleted, boolean includeClosed, boolean includeDefault) {
    QueryBuilder<Project> queryBuilder = projectDao.queryBuilder().where(Properties.UserId.eq((Object) userId), new WhereCondition[0]);
    if (!includeDeleted) {
      queryBuilder.where(Properties.Deleted.eq(Integer.valueOf(0)), new WhereCondition[0]);
    }
    if (!includeClosed) {
      queryBuilder.where(Properties.Closed.eq(Integer.valueOf(0)), new WhereCondition[0]);
    }
    if (!includeDefault) {
      queryBuilder.where(Properties.DefaultProject.eq(Integer.valueOf(0)), new WhereCondition[0]);
    }
    return queryBuilder.build().list();
  }

  /**
   * Returns the smallest sortOrder among the user's rows with DefaultProject 0, or 0 when there
   * are none.
   */
  public final Long getSortOrder(String userId) {
    List<Project> projectList = queryDefaultProject(userId).list();
    if (!projectList.isEmpty()) {
      return projectList.get(0).sortOrder;
    }
    return 0L;
  }

  /**
   * Runs one query per non-empty sid, so a sid listed twice yields its rows twice. The merged list
   * is then ordered by sortOrder.
   */
  public final List<Project> listForIdsSorted(List<String> sids, final String userId) {
    ArrayList<Project> projects = new ArrayList<Project>();
    Iterator iterator = sids.iterator();
    while (iterator.hasNext()) {
      String sid = (String) iterator.next();
      if (!TextUtils.isEmpty(sid)) {
        projects.addAll(queryBySidUserNotDeleted(sid, userId).list());
      }
    }
    Collections.sort(projects, new Comparator<Project>() {
      @Override
      public final int compare(Project first, Project second) {
        return DensityUtils.compareLongs(first.sortOrder, second.sortOrder);
      }
    });
    return projects;
  }

  /**
   * A row whose syncStatus is not 0 is hidden unless includeDeleted is true. For example,
   * syncStatus 1 with includeDeleted false returns null.
   */
  public final Project loadProject(long id, boolean includeDeleted) {
    Project project = projectDao.load(Long.valueOf(id));
    if ((project != null) && (project.syncStatus != 0) && (!includeDeleted)) {
      project = null;
    }
    return project;
  }

  /**
   * Has no deleted filter and does no de-duplication; rows come back in the iteration order of
   * sids.
   */
  public final List<Project> listForIds(Collection<String> sids, String userId) {
    if (sids.isEmpty()) {
      return new ArrayList<>();
    }
    ArrayList<Project> projects = new ArrayList<Project>();
    for (String sid : sids) {
      projects.addAll(queryBySidAndUser(sid, userId).list());
    }
    return projects;
  }

  public final List<Project> listByStatus(String userId) {
    return queryByStatus(userId).list();
  }

  /**
   * When two rows share a sid, the one listed later replaces the earlier entry.
   */
  public final HashMap<String, Project> mapBySid(String userId) {
    List<Project> projectList = queryBySidEtag(userId).list();
    HashMap<String, Project> map = new HashMap<>();
    if (!projectList.isEmpty()) {
      for (Project project : projectList) {
        map.put(project.sid, project);
      }
    }
    return map;
  }

  /**
   * Keeps only open, non-deleted rows whose key is in ids, keyed by projectId; ids with no
   * matching row are simply absent.
   */
  public final Map<Long, Project> mapByIds(Set<Long> ids) {
    HashMap<Long, Project> map = new HashMap<>();
    List<Project> projectList = buildQuery(projectDao, Properties.Deleted.eq(Integer.valueOf(0)), Properties.Closed.eq(Integer.valueOf(0)), Properties.Id.in(ids)).orderAsc(new Property[]{Properties.SortOrder}).build().list();
    Iterator iterator = projectList.iterator();
    while (iterator.hasNext()) {
      Project project = (Project)iterator.next();
      map.put(project.projectId, project);
    }
    return map;
  }

  public final Project findBySid(String sid, String userId) {
    List<Project> projectList = queryBySidUserNotDeleted(sid, userId).list();
    if (!projectList.isEmpty()) {
      return projectList.get(0);
    }
    return null;
  }

  public final List<Project> listByUserCountOne(String userId) {
    return queryUserCountOne(userId).list();
  }

  /**
   * Every non-deleted row matching sid and user gets the same status and folderId, then all are
   * written in one updateAll call; with no match nothing is written.
   */
  public final void updateSyncStatus(String userId, String sid, int status, String folderId) {
    List<Project> list = queryBySidUserNotDeleted(sid, userId).list();
    if (!list.isEmpty()) {
      Iterator<Project> iterator = list.iterator();
      while (iterator.hasNext()) {
        Project project = iterator.next();
        project.status = status;
        project.folderId = folderId;
      }
      this.updateAll(list,this.projectDao);
    }
  }

  public final void markSynced(String userId, String sid) {
    List<Project> list = queryBySidUserNotDeleted(sid, userId).list();
    if (!list.isEmpty()) {
      Iterator<Project> iterator = list.iterator();
      while (iterator.hasNext()) {
        iterator.next().status = 2;
      }
      this.updateAll(list,this.projectDao);
    }
  }

  /**
   * Keys on display name. The list runs newest first, so with a repeated name the oldest row is
   * put last and wins. For example, two rows named alike created at 10 and 20 leave the one
   * created at 10 in the map.
   */
  public final HashMap<String, Project> mapDefaultProjects(String userId) {
    List<Project> projectList = queryBySidOrdered(userId).list();
    HashMap<String, Project> map = new HashMap<>();
    if (!projectList.isEmpty()) {
      for (Project project : projectList) {
        map.put(project.getDisplayName(), project);
      }
    }
    return map;
  }

  public final List<Project> listOpenByGroup(String groupSid, String userId) {
    return queryOpenByGroup(userId, groupSid).list();
  }

  /**
   * Moves every row with the old sid, deleted ones included, to newSid and resets status to 0 and
   * folderId to empty.
   */
  public final void assignSid(String userId, String sid, String newSid) {
    List<Project> list = queryBySidAndUser(sid, userId).list();
    if (!list.isEmpty()) {
      Iterator<Project> iterator = list.iterator();
      while (iterator.hasNext()) {
        Project project = iterator.next();
        project.sid = newSid;
        project.status = 0;
        project.folderId = "";
      }
      this.updateAll(list,this.projectDao);
    }
  }

  public final void persistProject(Project project) {
    projectDao.update(project);
  }

  /**
   * Touches only open, non-deleted rows in the group. Each one gets status 1, shareId set to
   * newGroupSid and the current time as modifiedTime before a single batch update.
   */
  public final void markDeleted(String userId, String groupSid, String newGroupSid) {
    List<Project> list = queryOpenByGroup(userId, groupSid).list();
    if (!list.isEmpty()) {
      Iterator<Project> iterator = list.iterator();
      while (iterator.hasNext()) {
        Project project = iterator.next();
        project.status = 1;
        project.shareId = newGroupSid;
        project.modifiedTime = new Date(System.currentTimeMillis());
      }
      updateAll(list,this.projectDao);
    }
  }

  /**
   * Loads by primary key with no deleted or closed check; a missing id leaves the table untouched.
   */
  public final void markDeletedById(Long id, String groupSid) {
    Project project = projectDao.load(id);
    if (project != null) {
      project.modifiedTime = new Date(System.currentTimeMillis());
      project.status = 1;
      project.shareId = groupSid;
      projectDao.update(project);
    }
  }

  /**
   * Reuses markDeleted with "NONE" as the shareId.
   */
  public final void markUnsynced(String userId, String groupSid) {
    markDeleted(userId, groupSid, "NONE");
  }

  /**
   * True only when the row exists and its syncStatus is 0; a missing row gives false.
   */
  public final boolean isUnsynced(long id) {
    Project project = projectDao.load(Long.valueOf(id));
    if (project != null) {
      int syncStatus = project.syncStatus;
      int notDeleted = 0;
      if (syncStatus == 0) {
        notDeleted = 1;
      }
      if (notDeleted != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Complements listByUserCountOne on UserCount, but it does not exclude closed rows.
   */
  public final List<Project> listBySids(Set<String> sids, String userId) {
    QueryBuilder<Project> queryBuilder = buildQuery(projectDao, Properties.UserId.eq((Object) userId), Properties.Deleted.eq(Integer.valueOf(0)), Properties.UserCount.le(Integer.valueOf(1)), Properties.Sid.in(sids));
    return queryBuilder.orderAsc(new Property[]{Properties.SortOrder}).build().list();
  }

  /**
   * Reads the muted field; a missing row counts as false.
   */
  public final boolean isFlagged(long id) {
    Project project = projectDao.load(Long.valueOf(id));
    return project != null && project.muted;
  }

  /**
   * True only for an existing row whose closed flag is set.
   */
  public final boolean isCompleted(long id) {
    Project project = projectDao.load(Long.valueOf(id));
    if (project != null) {
      int closedValue = project.closed ? 1 : 0;
      int isClosed = 0;
      if (closedValue == 1) {
        isClosed = 1;
      }
      if (isClosed != 0) {
        return true;
      }
    }
    return false;
  }

  // Adds the Muted column unless PRAGMA table_info already lists it.
  public static void addMutedColumn(SQLiteDatabase db) {
    Cursor cursor;
    cursor = null;
    try {
      // table_info returns one row per column, with the column name at index 1.
      cursor = db.rawQuery("PRAGMA table_info(PROJECT)", null);
      if (cursor.moveToFirst()) {
        do {
          if (TextUtils.equals(cursor.getString(1), Properties.Muted.columnName)) {
            AppLog.log("ProjectDaoWrapper", "Project.Muted existed");
            // Returning here still runs the finally block, so the cursor is closed on this path
            // too.
            return;
          }
        } while (cursor.moveToNext());
      }
      // The ALTER runs only after the scan has found no Muted column, so calling this again does
      // not add the column twice.
      db.beginTransaction();
      db.execSQL(ADD_MUTED_COLUMN_SQL);
      db.setTransactionSuccessful();
      db.endTransaction();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
