/*
 * Starts syncs on a TaskExecutor thread pool and reports their results to registered listeners.
 * startSync skips users in local mode, cancels the previous future, and submits a SyncTask. The
 * task cancels the scheduled background sync job, delegates the work to the subclass's
 * performSync, and afterwards records the time and notifies listeners. The syncing flag is backed
 * by a counter, so overlapping runs keep it true until the last one finishes.
 */
package com.selsatix.task.sync;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Task3;
import com.selsatix.task.job.JobScheduler2;
import com.selsatix.task.promotion.UserStateManager;
import com.selsatix.task.sync.core.model.SyncContext;

import java.util.ArrayList;
import java.util.concurrent.Future;

import org.common.task.BackgroundTask;
import org.common.task.TaskExecutor;

public abstract class SyncManager {
  private static final String TAG = "dn";
  protected UserStateManager accountManager;
  protected SelsaTixApplicationBase application;

  public TaskExecutor executor;

  private Future<SyncContext> syncFuture;

  private final Object syncStateLock = new Object();

  /**
   * Counts the syncs currently inside runSync; it is guarded by syncStateLock together with
   * syncing.
   */
  private int activeSyncCount = 0;

  /**
   * Declared volatile so other threads can read it without taking the lock. runSync writes it only
   * under syncStateLock.
   */
  public volatile boolean syncing = false;

  public interface SyncListener {
    void onSynchronized(SyncContext syncContext);
  }

  public ArrayList<SyncListener> listeners = new ArrayList<>();

  public SyncManager(SelsaTixApplicationBase application) {
    this.application = application;
    accountManager = application.getAccountManager();
    executor = new TaskExecutor();
  }

  /**
   * Listeners receive null when the sync produced no result.
   */
  public void notifySynchronized(SyncContext syncContext) {
    if (!listeners.isEmpty()) {
      for (SyncListener listener : listeners) {
        listener.onSynchronized(syncContext);
      }
    }
  }

  public final void addListener(SyncListener listener) {
    if (listener != null) {
      listeners.add(listener);
    }
  }

  public final void removeListener(SyncListener listener) {
    listeners.remove(listener);
  }

  final class SyncTask implements BackgroundTask {
    private boolean manual;
    private Task3 request;
    private int syncMode;

    public SyncTask(Task3 user, boolean manualSync, int mode) {
      request = user;
      manual = manualSync;
      syncMode = mode;
    }

    private SyncContext runSync() {
      try {
        // The count rises before performSync starts. With two overlapping runs the count goes from
        // 1 to 2, the first run to end leaves 1, and syncing stays true.
        synchronized (syncStateLock) {
          activeSyncCount++;
          syncing = true;
        }
        AppLog.logDebug(TAG, "sync start...");
        return performSync(request.title, syncMode);
      } finally {
        // Runs in finally, so the flag is cleared even when performSync throws, once no other
        // sync is still running.
        synchronized (syncStateLock) {
          activeSyncCount--;
          if (activeSyncCount == 0) {
            syncing = false;
          }
        }
        AppLog.logDebug(TAG, "sync end...");
      }
    }

    @Override
    public final Object call() {
      return runSync();
    }

    @Override
    public final void onPreExecute() {
      // Cancel the scheduled background sync job
      JobScheduler2 jobScheduler = JobScheduler2.Companion.getInstance();
      jobScheduler.jobManager.cancel("sync_background_id");
    }

    @Override
    public final void onPostExecute(Object o) {
      SyncContext result = (SyncContext) o;
      if (AppLog.enabled) {
        AppLog.logDebug(TAG, "SyncTask result: " + result);
      }
      // Only a non-null result advances latestSyncPoint, but listeners are notified either way.
      if (result != null) {
        SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        preferences.edit().putLong("latestSyncPoint", System.currentTimeMillis()).apply();
      }
      notifySynchronized(result);
    }

    @Override
    public final boolean isManual() {
      return manual;
    }
  }

  public final void startSync(Task3 user, boolean manual, int syncMode) {
    AppLog.logDebug(TAG, "sync...");
    try {
      application.setNeedSync(false);
      // Urgent users and users without an id are treated as local mode and never synced. needSync
      // has already been cleared by this point.
      if (user.isUrgent() || user.id == null) {
        AppLog.logError(TAG, "$Sync account is local mode");
        return;
      }
      // Cancelling with interrupt lets a newer request replace an older one. If the older task
      // already started, its finally block still balances the counter.
      if (this.syncFuture != null) {
        this.syncFuture.cancel(true);
      }
      this.syncFuture = this.executor.executeOnThreadPool(new SyncTask(user.copy(), manual, syncMode));
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
    }
  }

  /**
   * Returns 0 until a sync has completed with a non-null result.
   */
  public static long getLatestSyncPoint() {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    return preferences.getLong("latestSyncPoint", 0);
  }

  protected abstract SyncContext performSync(Object userId, int syncType);
}
