package com.selsatix.task.utils;

import android.os.SystemClock;

import com.selsatix.task.common.AppLog;

/**
 * Times how long the add button takes to open the add-task screen (trackAddStart marks the tap,
 * trackAddEnd logs the time since that mark) and how long a sync takes; logs list taps.
 */
public final class TaskAddMetrics {

  private static final String TAG = "TaskAddMetrics";

  private static long addStartTime = -1;
  private static long traceStartTime = -1;

  private TaskAddMetrics() {
  }

  public static void trackAddStart() {
    addStartTime = SystemClock.elapsedRealtime();
  }

  /**
   * Does nothing without a preceding trackAddStart.
   */
  public static void trackAddEnd() {
    if (addStartTime < 0) {
      return;
    }
    AppLog.logDebug(TAG, "add task opened in " + (SystemClock.elapsedRealtime() - addStartTime) + " ms");
    addStartTime = -1;
  }

  /** A task's check box was tapped in a list. */
  public static void trackCheck() {
    AppLog.logDebug(TAG, "task check tapped");
  }

  /** A sidebar entry was chosen. */
  public static void recordClick() {
    AppLog.logDebug(TAG, "sidebar entry chosen");
  }

  /** Marks the start of a sync; endTrace logs how long it took. */
  public static void startTrace() {
    traceStartTime = SystemClock.elapsedRealtime();
  }

  /** Does nothing without a preceding startTrace. */
  public static void endTrace() {
    if (traceStartTime < 0) {
      return;
    }
    AppLog.logDebug(TAG, "sync took " + (SystemClock.elapsedRealtime() - traceStartTime) + " ms");
    traceStartTime = -1;
  }
}
