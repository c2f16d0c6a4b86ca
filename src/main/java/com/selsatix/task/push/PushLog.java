package com.selsatix.task.push;

import com.selsatix.task.common.AppLog;

/** The log of push registration and delivery, under its own tag. */
public final class PushLog {

  private static final String TAG = "push";

  private PushLog() {
  }

  public static void log(String message) {
    AppLog.logInfo(TAG, message);
  }

  public static void logReceived(String message) {
    AppLog.logInfo(TAG, message);
  }
}
