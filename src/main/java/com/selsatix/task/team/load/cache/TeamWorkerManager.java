/*
 * Resolves team members by uid through three tiers: a static in-memory cache, the project's worker
 * list saved in the database, and an async load through TeamWorkerLoader. A single instance is
 * shared, and getInstance refreshes its application and current-user sid on every later call.
 * Async results come back through workersListener, which caches them and saves them for the
 * project. A cached worker whose uid equals the current user's sid gets its name replaced with the
 * localized "me" string.
 */
package com.selsatix.task.team.load.cache;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Project;
import com.selsatix.task.network.sync.constant.Removed;
import com.selsatix.task.service.TeamWorkerService;
import com.selsatix.task.share.data.TeamWorker;
import com.selsatix.task.res.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TeamWorkerManager {

  private static final String TAG = "bl";

  // cache key: uid, value: worker
  private static Map<Long, TeamWorker> workerCache = new ConcurrentHashMap<>();
  private TeamWorkerService projectService;
  private SelsaTixApplicationBase app;
  private String currentUserId;
  // 同时异步加载同一个项目的数据
  private TeamWorkerLoader loader;

  /**
   * Every async load result arrives here through the loader. It fills workerCache and saves the
   * list under the current user's title, so the next lookup hits one of the first two tiers.
   */
  private WorkersListener workersListener = new WorkersListener() {
    @Override
    public void onWorkersLoaded(ArrayList<TeamWorker> workers, String sid) {
      cacheWorkers(workers);
      projectService.saveWorkerList(workers, sid,
          app.getAccountManager().getCurrentUser().title);
    }
  };

  public interface WorkersCallback {
    void onWorkersLoaded(ArrayList<TeamWorker> bTeamWorkers);
  }

  public interface WorkersListener {
    void onWorkersLoaded(ArrayList<TeamWorker> bTeamWorkers, String projectSid);
  }

  private static TeamWorkerManager instance;

  private TeamWorkerManager(SelsaTixApplicationBase app) {
    this.app = app;
    projectService = new TeamWorkerService();
    loader = new TeamWorkerLoader();
    loader.workersListener = workersListener;
    this.currentUserId = this.app.getAccountManager().getCurrentUser().getSid();
  }

  /**
   * After the first call, each call replaces app and rereads the current user's sid, so a change
   * of account shows up on the next getInstance.
   */
  public static TeamWorkerManager getInstance(SelsaTixApplicationBase application) {
    if (instance == null) {
      instance = new TeamWorkerManager(application);
    } else {
      instance.app = application;
      instance.currentUserId = instance.app.getAccountManager().getCurrentUser().getSid();
    }
    return instance;
  }

  public void fetchWorkers(long assignee, final String projectSid,
                           final WorkersCallback callback) {
    if (projectSid == null) {
      throw new NullPointerException("Project sid is null");
    }
    // The removed-assignee marker sends null to the callback without any lookup.
    if (assignee == Removed.ASSIGNEE.longValue()) {
      callback.onWorkersLoaded(null);
      return;
    }
    // 先读取缓存
    if (tryCachedWorkers(assignee, callback)) {
      return;
    }
    // 再读DB
    if (tryServiceWorkers(assignee, projectSid, callback)) {
      return;
    }
    // 缓存和数据库中都没有，这里loader以projectSid为标记，只会有一个加载同一个项目的线程加载数据
    loadWorkersAsync(projectSid, null == callback ? null : callback);
  }

  /**
   * get from memory cache or disk, starts an async load when nothing is found
   */
  public ArrayList<TeamWorker> getWorkers(long assignee, final String projectSid) {
    if (projectSid == null) {
      return null;
    }
    if (assignee == Removed.ASSIGNEE.longValue()) {
      return null;
    }
    // 先读取缓存
    ArrayList<TeamWorker> tempWork = getCachedWorkers(assignee);
    if (tempWork != null) {
      return tempWork;
    }
    // 再读DB
    ArrayList<TeamWorker> workers = projectService.getSavedWorkerList(projectSid, app
        .getAccountManager().getCurrentUser()
        .title);
    if (workers != null && !workers.isEmpty()) {
      cacheWorkers(workers);
      ArrayList<TeamWorker> teamWorkers = getCachedWorkers(assignee);
      if (teamWorkers != null && !teamWorkers.isEmpty()) {
        return teamWorkers;
      }
    }
    // A miss returns null at once. The queued load has no callback and only fills the cache
    // through workersListener, so a later call can succeed.
    loadWorkersAsync(projectSid, null);
    return null;
  }

  /**
   * check if worker is already loaded in memory cache
   */
  private boolean tryCachedWorkers(long assignee, WorkersCallback callback) {
    if (workerCache.containsKey(assignee)) {
      ArrayList<TeamWorker> result = new ArrayList<>();
      TeamWorker teamWorker = workerCache.get(assignee);
      String userId = String.valueOf(assignee);
      // Example: with currentUserId "42", assignee 42 gives "42" and matches. The name is set on
      // the cached object itself, so every later reader of that worker sees the "me" string.
      if (userId.equals(currentUserId)) {
        teamWorker.setUserName(app.getResources().getString(R.string.me));
      }
      result.add(teamWorker);
      callback.onWorkersLoaded(result);
      return true;
    }
    return false;
  }

  /**
   * check if worker is already loaded in memory cache
   */
  private ArrayList<TeamWorker> getCachedWorkers(long assignee) {
    if (workerCache.containsKey(assignee)) {
      ArrayList<TeamWorker> result = new ArrayList<>();
      TeamWorker teamWorker = workerCache.get(assignee);
      String userId = String.valueOf(assignee);
      if (userId.equals(currentUserId)) {
        teamWorker.setUserName(app.getResources().getString(R.string.me));
      }
      result.add(teamWorker);
      return result;
    }
    return null;
  }

  /**
   * load the project's workers from the database into the memory cache
   */
  private boolean tryServiceWorkers(long assignee, String projectSid, WorkersCallback callback) {
    ArrayList<TeamWorker> workers = projectService.getSavedWorkerList(projectSid, app
        .getAccountManager().getCurrentUser()
        .title);
    if (workers != null && !workers.isEmpty()) {
      cacheWorkers(workers);
      // If the saved list lacks this uid, the result is false and fetchWorkers falls through to
      // the async load.
      return tryCachedWorkers(assignee, callback);
    }
    return false;
  }

  /**
   * load worker for a project
   */
  private void loadWorkersAsync(String projectSid, WorkersCallback callback) {
    loader.load(projectSid, callback);
  }

  /**
   * put worker into memory cache
   */
  private static void cacheWorkers(List<TeamWorker> workers) {
    if (workers == null) {
      return;
    }
    for (TeamWorker worker : workers) {
      // When a uid appears twice, the last worker in the list wins.
      workerCache.put(worker.getUid(), worker);
    }
  }

  public boolean refreshMultiMemberProjects() {
    try {
      for (Project project : app
          .getProjectService().getAllProjectsByUserId(app.getAccountManager().getCurrentUser().title)) {
        // Only projects with more than one user are reloaded. Each load has no callback and
        // reaches the cache through workersListener.
        if (project.userCount > 1) {
          loadWorkersAsync(project.sid, null);
        }
      }
    } catch (Exception e) {
      // Any exception stops the loop, is logged and gives false. Loads queued before it are not
      // undone.
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
      return false;
    }
    return true;
  }

  public static void clearCache() {
    // Clears member data only; AvatarLoader's bitmapCache is separate and keeps its bitmaps.
    workerCache.clear();
  }
}
