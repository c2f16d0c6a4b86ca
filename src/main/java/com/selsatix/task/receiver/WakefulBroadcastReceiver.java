package com.selsatix.task.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Starts a service for a broadcast while holding a partial wake lock, so the device stays awake
 * until the service reports the work done with {@link #completeWakefulIntent(Intent)}.
 */
public final class WakefulBroadcastReceiver {

  private static final String EXTRA_WAKE_LOCK_ID = "com.selsatix.task.wakelockid";
  /** The longest a lock is held when the service never reports back. */
  private static final long WAKE_LOCK_TIMEOUT = 60_000;

  private static final SparseArray<PowerManager.WakeLock> ACTIVE_WAKE_LOCKS = new SparseArray<>();
  private static int nextId = 1;

  private WakefulBroadcastReceiver() {
  }

  /** Starts the service with the intent and holds a wake lock for it; null when none started. */
  public static ComponentName sendWakefulWork(Context context, Intent intent) {
    synchronized (ACTIVE_WAKE_LOCKS) {
      int id = nextId++;
      if (nextId <= 0) {
        nextId = 1;
      }
      intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
      ComponentName component = context.startService(intent);
      if (component == null) {
        return null;
      }
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
          "selsatix:" + component.flattenToShortString());
      wakeLock.setReferenceCounted(false);
      wakeLock.acquire(WAKE_LOCK_TIMEOUT);
      ACTIVE_WAKE_LOCKS.put(id, wakeLock);
      return component;
    }
  }

  /** Releases the wake lock that sendWakefulWork took for the intent; false when it had none. */
  public static boolean completeWakefulIntent(Intent intent) {
    int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
    if (id == 0) {
      return false;
    }
    synchronized (ACTIVE_WAKE_LOCKS) {
      PowerManager.WakeLock wakeLock = ACTIVE_WAKE_LOCKS.get(id);
      if (wakeLock != null) {
        wakeLock.release();
        ACTIVE_WAKE_LOCKS.remove(id);
      }
      return true;
    }
  }
}
