/*
 * Tracks whether the task-progress tip should still be shown. The value is stored in the default
 * SharedPreferences and cached in a static field after the first read. Each public method first
 * calls getInstance, whose construction sets prefs and removes three older keys, so prefs is
 * assigned before it is used.
 */
package com.selsatix.task.duedate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selsatix.task.SelsaTixApplicationBase;

public class NewbieTipsPrefs {
  private static NewbieTipsPrefs instance;
  private static Boolean cachedTipsShown;
  private static SharedPreferences prefs;

  private static NewbieTipsPrefs getInstance() {
    if (instance == null) {
      synchronized (NewbieTipsPrefs.class) {
        if (instance == null) {
          instance = new NewbieTipsPrefs();
        }
      }
    }
    return instance;
  }

  private NewbieTipsPrefs() {
    Context context = SelsaTixApplicationBase.getInstance();
    prefs = PreferenceManager.getDefaultSharedPreferences(context);

    prefs.edit()
        .remove("enter_task_view_count")
        .remove("is_newbie")
        .remove("task_progress_tips")
        .apply();
  }

  public static boolean shouldShowProgressTips() {
    getInstance();
    // Defaults to true when the key has never been written.
    if (cachedTipsShown == null) {
      cachedTipsShown = prefs.getBoolean("newbie_task_progress_tips", true);
    }
    return cachedTipsShown;
  }

  public static void dismissProgressTips() {
    getInstance();
    cachedTipsShown = false;
    prefs.edit().putBoolean("newbie_task_progress_tips", cachedTipsShown).apply();
  }
}
