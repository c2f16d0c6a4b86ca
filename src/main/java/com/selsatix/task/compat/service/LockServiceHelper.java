package com.selsatix.task.compat.service;

import android.content.Context;
import android.content.Intent;

/**
 * Service helpers that differ across Android versions: the job-service class a broadcast hands
 * its work to, and stopping the app's lock service.
 */
public final class LockServiceHelper {

  /**
   * The action the app's lock service answers to, within the app's own package.
   */
  public static final String ACTION_LOCK_SERVICE = ".action.LOCK_SERVICE";

  private LockServiceHelper() {
  }

  /**
   * Names the JobIntentService that takes the work when jobs are available.
   */
  public interface JobServiceProvider {

    Class getServiceClass();
  }

  /**
   * Stops the lock service if it runs; nothing happens when it does not.
   */
  public static void stopLockService(Context context) {
    Intent intent = new Intent(context.getPackageName() + ACTION_LOCK_SERVICE);
    intent.setPackage(context.getPackageName());
    context.stopService(intent);
  }
}
