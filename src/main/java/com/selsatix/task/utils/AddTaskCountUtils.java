package com.selsatix.task.utils;

import com.selsatix.task.duedate.PreferencesHelper;

/**
 * How many tasks the user has added, as counted for the effective-user event, and the number
 * of tasks that makes a user count as effective.
 */
public final class AddTaskCountUtils {

  /**
   * The stored counter that AnalyticsDispatcher.sendEffectiveUserAnalytics raises per added task.
   */
  public static final String KEY_ADD_TASK_COUNT = "add_task_count_effective_user";

  private static final int COUNT_THRESHOLD = 5;

  private static AddTaskCountUtils instance;

  private AddTaskCountUtils() {
  }

  public static synchronized AddTaskCountUtils getInstance() {
    if (instance == null) {
      instance = new AddTaskCountUtils();
    }
    return instance;
  }

  public int getCountThreshold() {
    return COUNT_THRESHOLD;
  }

  /**
   * The counter stops growing at the threshold plus 3.
   */
  public int getCount() {
    return PreferencesHelper.getInstance().getInt4(KEY_ADD_TASK_COUNT, 0);
  }
}
