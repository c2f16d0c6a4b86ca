package com.selsatix.task.team.load.cache;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.share.data.TeamWorker;
import com.selsatix.task.sync.ApiClientManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the members of one shared project; every caller that asks for the same project while it
 * runs adds its callback to this task.
 */
public class TeamWorkerLoadTask implements Runnable {

  private final String projectSid;
  private final List<TeamWorkerManager.WorkersCallback> callbacks = new CopyOnWriteArrayList<>();
  private TeamWorkerLoader loader;
  private TeamWorkerLoadHub hub;

  public TeamWorkerLoadTask(String projectSid) {
    this.projectSid = projectSid;
  }

  public void attach(TeamWorkerLoader loader, TeamWorkerLoadHub hub) {
    this.loader = loader;
    this.hub = hub;
  }

  /**
   * A null callback adds nothing.
   */
  public void addCallback(TeamWorkerManager.WorkersCallback callback) {
    if (callback != null) {
      callbacks.add(callback);
    }
  }

  @Override
  public void run() {
    // The members come from the server's share list of the project; none when it can't be had.
    ArrayList<TeamWorker> workers = null;
    try {
      workers = new ArrayList<>(
          ApiClientManager.getInstance().getCommunicator().getProjectShares(projectSid));
    } catch (Exception e) {
      AppLog.logErrorThrowable("TeamWorkerLoadTask", e.getMessage(), e);
    }
    // The task leaves the loader first, so a callback sees it gone.
    loader.cancelLoad(projectSid);
    hub.deliver(callbacks, workers);
  }
}
