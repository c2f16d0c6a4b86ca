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

/**
 * Project lookups for one DAO. Cached queries are created lazily under the instance lock and
 * reused for every user.
 */
public final class ProjectRepository extends QueryHelper<Project> {
  private static final String ADD_MUTED_COLUMN_SQL = "alter table PROJECT add " + Properties.Muted.columnName + " INTEGER";
  // Cached queries are built once with placeholder values; parameters are bound on each call.
  private Query<Project> defaultFlagQuery;
  private Query<Project> defaultProjectQuery;
  private Query<Project> groupOpenQuery;
  private Query<Project> needPullQuery;
  public ProjectDao projectDao;
  private Query<Project> sidEtagQuery;
  private Query<Project> sidNotDeletedQuery;
  private Query<Project> sidOrderedQuery;
  private Query<Project> sidUserQuery;
  private Query<Project> statusQuery;
  private Query<Project> userCountQuery;
  private Query<Project> notDeletedQuery;

  public ProjectRepository(ProjectDao paramProjectDao) {
    this.projectDao = paramProjectDao;
  }

  private Query<Project> queryDefaultProject(String paramString) {
    synchronized (this) {
      if (defaultProjectQuery == null) {
        defaultProjectQuery = buildQuery(projectDao, Properties.UserId.eq((Object) paramString), Properties.DefaultProject.eq(Integer.valueOf(0))).orderAsc(new Property[]{Properties.SortOrder}).limit(1).build();
      }
    }
    // Parameters bind by position to the leading conditions, so the user id replaces the value the
    // query was first built with on every call.
    return bindQueryParams(defaultProjectQuery, new Object[]{paramString});
  }

  private Query<Project> queryOpenByGroup(String paramString1, String paramString2) {
    synchronized (this) {
      if (groupOpenQuery == null) {
        // Only the UserId and ProjectGroupSid placeholders are rebound, in that order, so callers
        // must pass the user first and the group second; Closed and Deleted stay fixed at 0.
        groupOpenQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.ProjectGroupSid.eq((Object) null), Properties.Closed.eq(Integer.valueOf(0)), Properties.Deleted.eq(Integer.valueOf(0))).orderAsc(new Property[]{Properties.SortOrder}).build();
      }
    }
    return bindQueryParams(groupOpenQuery, new Object[]{paramString1, paramString2});
  }

  private Query<Project> queryByStatus(String paramString) {
    synchronized (this) {
      if (statusQuery == null) {
        statusQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.Status.notEq(Integer.valueOf(2)), Properties.DefaultProject.eq(Integer.valueOf(0))).build();
      }
    }
    return bindQueryParams(statusQuery, new Object[]{paramString});
  }

  private Query<Project> queryBySidEtag(String paramString) {
    synchronized (this) {
      if (sidEtagQuery == null) {
        sidEtagQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.Sid.isNotNull(), Properties.Etag.isNotNull()).build();
      }
    }
    return bindQueryParams(sidEtagQuery, new Object[]{paramString});
  }

  public final Query<Project> queryNeedPull(String paramString) {
    synchronized (this) {
      if (needPullQuery == null) {
        needPullQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.NeedPullTasks.eq(Boolean.valueOf(true))).build();
      }
    }
    return bindQueryParams(needPullQuery, new Object[]{paramString});
  }

  public final Query<Project> queryBySidOrdered(String paramString) {
    synchronized (this) {
      if (sidOrderedQuery == null) {
        sidOrderedQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.Sid.isNotNull(), Properties.Deleted.eq(Integer.valueOf(0))).orderDesc(Properties.CreatedTime).build();
      }
    }
    return bindQueryParams(sidOrderedQuery, new Object[]{paramString});
  }

  private Query<Project> queryUserCountOne(String paramString) {
    synchronized (this) {
      if (userCountQuery == null) {
        userCountQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.UserCount.gt(Integer.valueOf(1)), Properties.Deleted.eq(Integer.valueOf(0)), Properties.Closed.eq(Integer.valueOf(0))).build();
      }
    }
    return bindQueryParams(userCountQuery, new Object[]{paramString});
  }

  public final Query<Project> queryNotDeleted(String paramString) {
    synchronized (this) {
      if (notDeletedQuery == null) {
        notDeletedQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.Deleted.eq(Integer.valueOf(0))).build();
      }
    }
    return bindQueryParams(notDeletedQuery, new Object[]{paramString});
  }

  public final Query<Project> queryDefaultFlagged(String paramString) {
    synchronized (this) {
      if (defaultFlagQuery == null) {
        defaultFlagQuery = buildQuery(projectDao, Properties.UserId.eq((Object) null), Properties.DefaultProject.eq(Integer.valueOf(1)), Properties.Deleted.eq(Integer.valueOf(0))).build();
      }
    }
    return bindQueryParams(defaultFlagQuery, new Object[]{paramString});
  }

  public final Query<Project> queryBySidAndUser(String paramString1, String paramString2) {
    synchronized (this) {
      if (sidUserQuery == null) {
        sidUserQuery = buildQuery(projectDao, Properties.Sid.eq((Object) null), Properties.UserId.eq((Object) null)).orderAsc(new Property[]{Properties.SortOrder}).build();
      }
    }
    return bindQueryParams(sidUserQuery, new Object[]{paramString1, paramString2});
  }

  public final Query<Project> queryBySidUserNotDeleted(String paramString1, String paramString2) {
    synchronized (this) {
      if (sidNotDeletedQuery == null) {
        sidNotDeletedQuery = buildQuery(projectDao, Properties.Sid.eq((Object) null), Properties.UserId.eq((Object) null), Properties.Deleted.eq(Integer.valueOf(0))).build();
      }
    }
    return bindQueryParams(sidNotDeletedQuery, new Object[]{paramString1, paramString2});
  }

  /**
   * Mutates and returns the argument. A project with an empty sid gets a generated one before the
   * lookup, so it can never match an existing row and is always inserted.
   */
  public final Project saveOrUpdate(Project paramProject) {
    if (TextUtils.isEmpty(paramProject.sid)) {
      paramProject.sid = DensityUtils.generateSid();
    }
    List<Project> projects = queryBySidUserNotDeleted(paramProject.sid, paramProject.userId).list();
    Project project = null;
    if (!projects.isEmpty()) {
      project = projects.get(0);
    }
    if (project != null) {
      // Taking the key of the stored non-deleted row with the same sid and user makes update
      // overwrite that row rather than a stale id.
      paramProject.projectId = project.projectId;
      projectDao.update(paramProject);
    } else {
      // A null key lets the DAO assign a new row id, so any id the caller set is discarded.
      paramProject.projectId = null;
      projectDao.insert(paramProject);
    }
    return paramProject;
  }

  public final void updateProject(Project paramProject) {
    projectDao.update(paramProject);
  }

  public final void deleteProject(Project paramProject) {
    projectDao.delete(paramProject);
  }

  /**
   * Falls back to the first non-deleted project when none is flagged as default, and returns null
   * when the user has none.
   */
  public final Project findDefaultProject(String paramString) {
    List<Project> projectList = queryDefaultFlagged(paramString).list();
    if (!projectList.isEmpty()) {
      return projectList.get(0);
    }
    List<Project> localProjectList = listNotDeleted(paramString);
    if (localProjectList.size() > 0) {
      return localProjectList.get(0);
    }

    return null;
  }

  public final List<Project> listNotDeleted(String paramString) {
    return queryNotDeleted(paramString).list();
  }

  public final List<Project> listOpenForUser(String paramString) {
    // Built fresh on every call, unlike the cached queries; the user id is bound in place of the
    // null placeholder.
    QueryBuilder queryBuilder = QueryBuilder.internalCreate(projectDao);
    queryBuilder.where(Properties.UserId.eq((Object) null), new WhereCondition[0]);
    queryBuilder.where(Properties.Deleted.eq(Integer.valueOf(0)), new WhereCondition[0]);
    queryBuilder.where(Properties.Closed.eq(Integer.valueOf(0)), new WhereCondition[0]);
    return bindQueryParams(queryBuilder.orderAsc(new Property[]{Properties.SortOrder}).build(), new Object[]{paramString}).list();
  }

  /**
   * Includes default projects; the flags choose whether deleted and closed projects are included
   * as well.
   */
  public final List<Project> listForUser(String paramString, boolean paramBoolean1, boolean paramBoolean2) {
    return listForUserFiltered(paramString, paramBoolean1, paramBoolean2, true);
  }

  public final List<Project> listForUserFiltered(String paramString, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3) {
    QueryBuilder<Project> queryBuilder = projectDao.queryBuilder().where(Properties.UserId.eq((Object) paramString), new WhereCondition[0]);
    if (!paramBoolean1) {
      queryBuilder.where(Properties.Deleted.eq(Integer.valueOf(0)), new WhereCondition[0]);
    }
    if (!paramBoolean2) {
      queryBuilder.where(Properties.Closed.eq(Integer.valueOf(0)), new WhereCondition[0]);
    }
    if (!paramBoolean3) {
      queryBuilder.where(Properties.DefaultProject.eq(Integer.valueOf(0)), new WhereCondition[0]);
    }
    return queryBuilder.build().list();
  }

  public final Long getSortOrder(String paramString) {
    List<Project> projectList = queryDefaultProject(paramString).list();
    if (!projectList.isEmpty()) {
      return projectList.get(0).sortOrder;
    }
    // Returns 0 when the user has no project with DefaultProject = 0.
    return 0L;
  }

  /**
   * Empty ids are skipped. Repeated ids add the same project again, and the merged result is
   * ordered by sortOrder.
   */
  public final List<Project> listForIdsSorted(List<String> paramList, final String paramString) {
    ArrayList<Project> localArrayList = new ArrayList<Project>();
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext()) {
      String str = (String) localIterator.next();
      if (!TextUtils.isEmpty(str)) {
        localArrayList.addAll(queryBySidUserNotDeleted(str, paramString).list());
      }
    }
    Collections.sort(localArrayList, new Comparator<Project>() {
      @Override
      public final int compare(Project paramAnonymousProject1, Project paramAnonymousProject2) {
        return DensityUtils.compareLongs(paramAnonymousProject1.sortOrder, paramAnonymousProject2.sortOrder);
      }
    });
    return localArrayList;
  }

  /**
   * A deleted project comes back as null unless the flag asks for deleted rows too.
   */
  public final Project loadProject(long paramLong, boolean paramBoolean) {
    Project localProject = projectDao.load(Long.valueOf(paramLong));
    if ((localProject != null) && (localProject.syncStatus != 0) && (!paramBoolean)) {
      localProject = null;
    }
    return localProject;
  }

  /**
   * Unlike listForIdsSorted, empty ids are still queried, deleted rows are kept and the result is
   * left in input order.
   */
  public final List<Project> listForIds(Collection<String> paramCollection, String paramString) {
    if (paramCollection.isEmpty()) {
      return new ArrayList<>();
    }
    ArrayList<Project> localArrayList = new ArrayList<Project>();
    for (String sid : paramCollection) {
      localArrayList.addAll(queryBySidAndUser(sid, paramString).list());
    }
    return localArrayList;
  }

  public final List<Project> listByStatus(String paramString) {
    return queryByStatus(paramString).list();
  }

  /**
   * If two rows share a sid, the one later in query order replaces the earlier entry.
   */
  public final HashMap<String, Project> mapBySid(String paramString) {
    List<Project> projectList = queryBySidEtag(paramString).list();
    HashMap<String, Project> map = new HashMap<>();
    if (!projectList.isEmpty()) {
      for (Project localProject : projectList) {
        map.put(localProject.sid, localProject);
      }
    }
    return map;
  }

  public final Map<Long, Project> mapByIds(Set<Long> paramSet) {
    HashMap<Long, Project> map = new HashMap<>();
    List<Project> projectList = buildQuery(projectDao, Properties.Deleted.eq(Integer.valueOf(0)), Properties.Closed.eq(Integer.valueOf(0)), Properties.Id.in(paramSet)).orderAsc(new Property[]{Properties.SortOrder}).build().list();
    Iterator localIterator = projectList.iterator();
    while (localIterator.hasNext()) {
      Project localProject = (Project)localIterator.next();
      map.put(localProject.projectId, localProject);
    }
    return map;
  }

  public final Project findBySid(String paramString1, String paramString2) {
    List<Project> projectList = queryBySidUserNotDeleted(paramString1, paramString2).list();
    if (!projectList.isEmpty()) {
      return projectList.get(0);
    }
    return null;
  }

  public final List<Project> listByUserCountOne(String paramString) {
    return queryUserCountOne(paramString).list();
  }

  public final void updateSyncStatus(String paramString1, String paramString2, int paramInt, String paramString3) {
    // The query binds sid before user, so the second argument is the sid and the first is the
    // user; when nothing matches, nothing is written.
    List<Project> list = queryBySidUserNotDeleted(paramString2, paramString1).list();
    if (!list.isEmpty()) {
      Iterator<Project> localIterator = list.iterator();
      while (localIterator.hasNext()) {
        Project localProject = localIterator.next();
        localProject.status = paramInt;
        localProject.folderId = paramString3;
      }
      this.updateAll(list,this.projectDao);
    }
  }

  /**
   * Same argument order as updateSyncStatus; sets status 2 and leaves the etag untouched.
   */
  public final void markSynced(String paramString1, String paramString2) {
    List<Project> list = queryBySidUserNotDeleted(paramString2, paramString1).list();
    if (!list.isEmpty()) {
      Iterator<Project> localIterator = list.iterator();
      while (localIterator.hasNext()) {
        localIterator.next().status = 2;
      }
      this.updateAll(list,this.projectDao);
    }
  }

  /**
   * Keyed by display name, so projects with equal names collapse to the last one in query order.
   */
  public final HashMap<String, Project> mapDefaultProjects(String paramString) {
    List<Project> projectList = queryBySidOrdered(paramString).list();
    HashMap<String, Project> map = new HashMap<>();
    if (!projectList.isEmpty()) {
      for (Project localProject : projectList) {
        map.put(localProject.getDisplayName(), localProject);
      }
    }
    return map;
  }

  /**
   * The arguments are swapped on purpose: the second one is the user and the first one is the
   * group sid, matching the bind order of queryOpenByGroup.
   */
  public final List<Project> listOpenByGroup(String paramString1, String paramString2) {
    return queryOpenByGroup(paramString2, paramString1).list();
  }

  public final void assignSid(String paramString1, String paramString2, String paramString3) {
    // As in updateSyncStatus, the first argument is the user, the second the current sid and the
    // third the replacement sid.
    List<Project> list = queryBySidAndUser(paramString2, paramString1).list();
    if (!list.isEmpty()) {
      Iterator<Project> localIterator = list.iterator();
      while (localIterator.hasNext()) {
        Project localProject = localIterator.next();
        localProject.sid = paramString3;
        // Status goes back to 0 and the etag is cleared along with the sid change.
        localProject.status = 0;
        localProject.folderId = "";
      }
      this.updateAll(list,this.projectDao);
    }
  }

  public final void persistProject(Project paramProject) {
    projectDao.update(paramProject);
  }

  public final void markDeleted(String paramString1, String paramString2, String paramString3) {
    // First argument is the user and second the group to match; every open, non-deleted project in
    // it gets status 1, the new group sid and a fresh modified time.
    List<Project> list = queryOpenByGroup(paramString1, paramString2).list();
    if (!list.isEmpty()) {
      Iterator<Project> localIterator = list.iterator();
      while (localIterator.hasNext()) {
        Project localProject = localIterator.next();
        localProject.status = 1;
        localProject.shareId = paramString3;
        localProject.modifiedTime = new Date(System.currentTimeMillis());
      }
      updateAll(list,this.projectDao);
    }
  }

  public final void markDeletedById(Long paramLong, String paramString) {
    // An unknown id leaves the table unchanged.
    Project localProject = projectDao.load(paramLong);
    if (localProject != null) {
      localProject.modifiedTime = new Date(System.currentTimeMillis());
      localProject.status = 1;
      localProject.shareId = paramString;
      projectDao.update(localProject);
    }
  }

  public final void markUnsynced(String paramString1, String paramString2) {
    // Moves the group's open projects to the group sid "NONE" through markDeleted.
    markDeleted(paramString1, paramString2, "NONE");
  }

  /**
   * True only when the project exists and its deleted field is 0.
   */
  public final boolean isUnsynced(long paramLong) {
    Project localProject = projectDao.load(Long.valueOf(paramLong));
    if (localProject != null) {
      int i = localProject.syncStatus;
      int j = 0;
      if (i == 0) {
        j = 1;
      }
      if (j != 0) {
        return true;
      }
    }
    return false;
  }

  public final List<Project> listBySids(Set<String> paramSet, String paramString) {
    QueryBuilder<Project> queryBuilder = buildQuery(projectDao, Properties.UserId.eq((Object) paramString), Properties.Deleted.eq(Integer.valueOf(0)), Properties.UserCount.le(Integer.valueOf(1)), Properties.Sid.in(paramSet));
    return queryBuilder.orderAsc(new Property[]{Properties.SortOrder}).build().list();
  }

  public final boolean isFlagged(long paramLong) {
    Project localProject = projectDao.load(Long.valueOf(paramLong));
    return localProject != null && localProject.muted;
  }

  /**
   * Only a closed value of exactly 1 counts; other non-zero values return false.
   */
  public final boolean isCompleted(long paramLong) {
    Project localProject = projectDao.load(Long.valueOf(paramLong));
    if (localProject != null) {
      int i = localProject.closed ? 1 : 0;
      int j = 0;
      if (i == 1) {
        j = 1;
      }
      if (j != 0) {
        return true;
      }
    }
    return false;
  }

  // Adds the Muted column unless PRAGMA table_info already lists it.
  public static void addMutedColumn(SQLiteDatabase paramSQLiteDatabase) {
    Cursor cursor;
    cursor = null;
    try {
      cursor = paramSQLiteDatabase.rawQuery("PRAGMA table_info(PROJECT)", null);
      if (cursor.moveToFirst()) {
        do {
          if (TextUtils.equals(cursor.getString(1), Properties.Muted.columnName)) {
            AppLog.log("ProjectDaoWrapper", "Project.Muted existed");
            return;
          }
        } while (cursor.moveToNext());
      }
      // The column is added only when the scan found no match, including when the table reports no
      // columns.
      paramSQLiteDatabase.beginTransaction();
      paramSQLiteDatabase.execSQL(ADD_MUTED_COLUMN_SQL);
      paramSQLiteDatabase.setTransactionSuccessful();
      paramSQLiteDatabase.endTransaction();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
