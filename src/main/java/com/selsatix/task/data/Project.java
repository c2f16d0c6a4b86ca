/*
 * Represents one task list with its stored columns, display helpers and a lazily loaded task list.
 * Display code reads getDisplayName, getColorInt and getSortType, which substitute a localized
 * inbox name, null or USER_ORDER when the stored values don't apply. getTasks fetches tasks
 * through a DaoSession, taking the application's session when none was attached by setDaoSession,
 * and caches them until clearTasks drops the cache. Sync state lives in two separate integers,
 * syncStatus and status, and different predicates read each one.
 */
package com.selsatix.task.data;

import android.graphics.Color;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.greendao.ProjectDao;
import com.selsatix.task.selection.Tag2;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.resource.R;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Project {
  private static final String TAG = "am";
  /**
   * Transient, so Java serialization skips both DAO handles; setDaoSession keeps this one matching
   * daoSession.
   */
  private transient ProjectDao projectDao;
  private transient DaoSession daoSession;

  public Long projectId;

  public String sid;

  public String userId;
  public String name;

  public int count;
  public String color;
  public long sortOrder;
  public boolean showInAll = true;
  public boolean muted;

  /**
   * kind 1 marks the inbox, which isInbox and getDisplayName depend on.
   */
  public int kind = 0;
  /**
   * Starts at one user; isMultiUser is true only when this is above 1.
   */
  public int userCount = 1;

  public int syncStatus = 0;

  public int status = 0;

  public boolean closed = false;

  public boolean needPullTasks = false;
  public Date createdTime;
  public Date modifiedTime;

  public String shareId;
  public String folderId;
  public Constants.SortType sortType = Constants.SortType.USER_ORDER;

  /**
   * Cache filled by getTasks; null means the tasks have not been loaded yet.
   */
  private List<Task2> tasks;

  public Tag2 extra;

  public Project() {
  }

  public Project(Long projectId, String sid, String userId, String name, String color, long sortOrder,
      Constants.SortType sortType, int kind, boolean showInAll, boolean muted, int userCount, Date createdTime, Date modifiedTime,
      String folderId, int syncStatus, int status, boolean closed, boolean needPullTasks, String shareId) {
    this.projectId = projectId;
    this.sid = sid;
    this.userId = userId;
    this.name = name;
    this.color = color;
    this.sortOrder = sortOrder;
    this.sortType = sortType;
    this.kind = kind;
    this.showInAll = showInAll;
    this.muted = muted;
    this.userCount = userCount;
    this.createdTime = createdTime;
    this.modifiedTime = modifiedTime;
    this.folderId = folderId;
    this.syncStatus = syncStatus;
    this.status = status;
    this.closed = closed;
    this.needPullTasks = needPullTasks;
    this.shareId = shareId;
  }

  public Project(String sid) {
    this.sid = sid;
  }

  public String getDisplayName() {
    if (isInbox()) {
      return SelsaTixApplicationBase.getInstance().getString(R.string.project_name_inbox);
    }

    return name;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Integer getColorInt() {
    Integer colorInt = null;
    // Null, empty and the exact string "#FFFFFF" all yield null, so white counts as no color; the
    // match is case-sensitive, so "#ffffff" is parsed normally.
    if (!TextUtils.isEmpty(color) && !TextUtils.equals(color, "#FFFFFF")) {
      try {
        colorInt = Color.parseColor(color);
      } catch (Exception e) {
        AppLog.logWarn(TAG, "UNKNOWN COLOR : " + color);
        this.color = null;
      }
    }
    return colorInt;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public boolean isInbox() {
    return this.kind == 1;
  }

  public int getUserCount() {
    return userCount;
  }

  public Constants.SortType getSortType() {
    // A null sortType never escapes; callers get USER_ORDER instead.
    return sortType == null ? Constants.SortType.USER_ORDER : sortType;
  }

  public boolean isMultiUser() {
    return userCount > 1;
  }

  public boolean isClosed() {
    return closed;
  }

  public boolean isSyncedWithFolder() {
    // Any syncStatus other than 0 rules out folder sync, so after markSynced sets it to 1 this
    // returns false; otherwise status must be 1 and folderId non-empty.
    if (syncStatus != 0) {
      return false;
    }

    return status == 1 && hasFolderId();
  }

  public boolean hasFolderId() {
    return !TextUtils.isEmpty(folderId);
  }

  public void setShareId(String shareId) {
    this.shareId = shareId;
  }

  public boolean isShared() {
    // Both an empty shareId and the literal "NONE" mean not shared.
    return !TextUtils.isEmpty(shareId) && !TextUtils.equals("NONE", shareId);
  }

  /**
   * Copies only name, color, ordering, visibility, mute, sort, closed, pull and share fields;
   * projectId, sid, userId, kind, userCount, count, dates, folderId and both sync values keep
   * their defaults, so the copy carries none of the source's identity.
   */
  public Project copy() {
    Project project = new Project();
    project.name = this.name;
    project.color = this.color;
    project.sortOrder = this.sortOrder;
    project.showInAll = this.showInAll;
    project.muted = muted;
    project.sortType = this.sortType;
    project.closed = this.closed;
    project.needPullTasks = this.needPullTasks;
    project.shareId = shareId;
    return project;
  }

  public static Project createTrashProject() {
    Project trash = new Project();
    trash.setProjectId(SpecialListIds.TRASH_LIST_ID);
    trash.setSid("_special_id_trash");
    // Needs an application instance with a current user; that user's title is stored as userId.
    trash.userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    trash.name = SelsaTixApplicationBase.getInstance().getString(R.string.project_name_trash);
    return trash;
  }

  @Override public String toString() {
    return "Project{" +
        "count=" + count +
        ", name='" + name + '\'' +
        ", color='" + color + '\'' +
        ", sortOrder=" + sortOrder +
        ", showInAll=" + showInAll +
        ", muted=" + muted +
        ", userCount=" + userCount +
        ", sortTypeOrdinal=" + sortType +
        ", closed=" + closed +
        ", needPullTasks=" + needPullTasks +
        ", status=" + status +
        "} ";
  }

  public void setProjectId(Long projectId) {
    this.projectId = projectId;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void markSynced() {
    syncStatus = 1;
  }

  public String getUserId() {
    return userId;
  }

  public String getSid() {
    return sid;
  }

  public Long getProjectId() {
    return projectId;
  }

  /** True once the project's latest change is synced with the server (status 2). */
  public boolean isSynced() {
    return status == 2;
  }

  public boolean isSyncedFlag() {
    return syncStatus == 1;
  }

  /**
   * Orders tasks by ascending getSortOrder via compareTo on its result, which must be non-null for
   * both tasks; the raw Comparator casts each argument to Task2.
   */
  private Comparator<Task2> sortOrderComparator = new Comparator() {
    @Override
    public int compare(Object lhs, Object rhs) {
      Task2 block1 = (Task2) lhs;
      Task2 block2 = (Task2) rhs;
      return block1.getSortOrder().compareTo(block2.getSortOrder());
    }
  };

  public synchronized void clearTasks() {
    tasks = null;
  }

  public List<Task2> getTasks() {
    // Fast path: once loaded, the cached list is returned without taking the lock.
    if (tasks == null) {
      if (daoSession == null) {
        setDaoSession(SelsaTixApplicationBase.getInstance().getDaoSession());
      }
      if (daoSession == null) {
        throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
      }
      // The query runs outside the lock, so two threads may both query; the first to assign wins
      // and both return that same list.
      List<Task2> tasksNew = daoSession.getTask2Dao()._queryProject_Tasks(projectId);
      synchronized (this) {
        if (tasks == null) {
          tasks = tasksNew;
        }
        return tasks;
      }
    }
    return tasks;
  }

  public void setExtra(Tag2 extra) {
    this.extra = extra;
  }

  public void setDaoSession(DaoSession daoSession) {
    this.daoSession = daoSession;
    // Passing null clears both handles, and getTasks will then fall back to the application's
    // session.
    projectDao = daoSession != null ? daoSession.getProjectDao() : null;
  }
}
