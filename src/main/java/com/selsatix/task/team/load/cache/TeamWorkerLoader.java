/*
 * Runs member-list loads for projects on a fixed pool of five threads and keeps at most one entry
 * per project sid in loadingTasks. A second load call for the same sid adds its callback to the
 * existing task instead of starting another one. Each new task gets a wrapper callback. The
 * wrapper passes the result to the caller, then to workersListener, which TeamWorkerManager sets
 * to cache and save the list. Finally it marks all shared data loaded in PreferencesHelper once
 * the map is empty.
 */
package com.selsatix.task.team.load.cache;

import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.share.data.TeamWorker;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 专门加载项目成员
 */
public class TeamWorkerLoader {

  private static final String TAG = "bm";
  private TeamWorkerLoadHub listenerHub;
  // Key: project id, value: loading task
  private final Map<String, TeamWorkerLoadTask> loadingTasks = new ConcurrentHashMap<>();
  private ExecutorService executor = Executors.newFixedThreadPool(5);
  TeamWorkerManager.WorkersListener workersListener;

  public TeamWorkerLoader() {
    listenerHub = new TeamWorkerLoadHub();
  }

  /**
   * remove the loading task of a project, key is pid
   * @param pid the project sid
   */
  public void cancelLoad(String pid) {
    // Only the map entry is dropped. The next load for this pid therefore builds a new task
    // instead of joining the old one.
    if (pid == null) {
      return;
    }
    if (loadingTasks.containsKey(pid)) {
      loadingTasks.remove(pid);
    }
  }

  public TeamWorkerLoadTask load(final String projectSid, final TeamWorkerManager.WorkersCallback callback) {
    if (projectSid == null) {
      throw new NullPointerException("project sid is null");
    }
    TeamWorkerLoadTask dueDate;
    // 如果任务已经存在，不再新建任务，将新的callback添加并返回
    if (loadingTasks.containsKey(projectSid)) {
      dueDate = loadingTasks.get(projectSid);
      dueDate.addCallback(callback);
      return dueDate;
    }
    dueDate = new TeamWorkerLoadTask(projectSid);
    dueDate.attach(this, listenerHub);
    // The caller's callback may be null and is skipped in that case. It always runs before the
    // manager's listener stores the list.
    TeamWorkerManager.WorkersCallback workersCallback = new TeamWorkerManager.WorkersCallback() {
      @Override
      public void onWorkersLoaded(ArrayList<TeamWorker> result) {
        if (callback != null) {
          callback.onWorkersLoaded(result);
        }
        if (workersListener != null) {
          workersListener.onWorkersLoaded(result, projectSid);
        }
        // The flag is set only while no task is left in the map and only if it is not already set.
        // It is written both to the in-memory field and to the stored preference.
        if (loadingTasks.isEmpty() && !PreferencesHelper.getInstance().isAllShareDataLoaded()) {
          PreferencesHelper settings = PreferencesHelper.getInstance();
          settings.allShareDataLoaded = Boolean.TRUE;
          settings.setBoolean("is_all_share_data_loaded", true);
        }
      }
    };
    dueDate.addCallback(workersCallback);
    executor.execute(dueDate);
    loadingTasks.put(projectSid, dueDate);
    return dueDate;
  }
}
