/*
 * Writes debug messages through AppLog with a "message:" prefix, but only while the logging
 * preference in PreferencesHelper is turned on.
 */
package com.selsatix.task.duedate;

import com.selsatix.task.common.AppLog;

public class DebugLog {
  private static final String TAG = "of";
  public static boolean isEnabled() {
    return PreferencesHelper.getInstance().isLogEnabled();
  }

  public static void log(String message) {
    if (isEnabled()) {
      AppLog.d(TAG, "message:" + message);
    }
  }

}
