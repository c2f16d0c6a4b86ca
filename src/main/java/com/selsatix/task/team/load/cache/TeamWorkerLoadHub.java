package com.selsatix.task.team.load.cache;

import android.os.Handler;
import android.os.Looper;

import com.selsatix.task.share.data.TeamWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the result of a finished load to the callbacks of its task on the main thread.
 */
public class TeamWorkerLoadHub {

  private final Handler handler = new Handler(Looper.getMainLooper());

  public void deliver(final List<TeamWorkerManager.WorkersCallback> callbacks,
                      final ArrayList<TeamWorker> workers) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (TeamWorkerManager.WorkersCallback callback : callbacks) {
          callback.onWorkersLoaded(workers);
        }
      }
    });
  }
}
