/*
 * Static helpers around analytics: hands out the application's AnalyticsDispatcher, keeps sign-in
 * and subscription choices in the default shared preferences, and sorts count keys into limit,
 * feature or other. Every accessor goes through SelsaTixApplicationBase.getInstance(), so the
 * application object must exist before any of these are called. Setters use apply, so a getter
 * called right after a setter in the same process already reads the new value, while the disk
 * write happens later.
 */
package com.selsatix.task.common.analytics;

import android.preference.PreferenceManager;

import com.selsatix.task.SelsaTixApplicationBase;

import java.util.HashSet;

public final class AnalyticsHelper {

  /**
   * Keys reported as type limit by getKeyType; filled once in the static block below.
   */
  private final static HashSet<String> limitKeys = new HashSet<>();
  /**
   * Keys reported as type feature; a key found in neither set is other.
   */
  private final static HashSet<String> featureKeys = new HashSet<>();

  static {
    limitKeys.add("reminder_count");
    limitKeys.add("list_count");
    limitKeys.add("task_count");
    limitKeys.add("sub_task_count");
    limitKeys.add("share_count");
    limitKeys.add("upload_count");
    limitKeys.add("plan_count");
    limitKeys.add("exceed_list_count");
    limitKeys.add("exceed_task_count");
    limitKeys.add("exceed_share_count");
    limitKeys.add("habit_count");
  }

  static {
    featureKeys.add("subscribe_calendar");
    featureKeys.add("description");
    featureKeys.add("theme");
    featureKeys.add("swipe_custom");
    featureKeys.add("custom_smartlist");
    featureKeys.add("grid_view");
    featureKeys.add("grid_view_widget");
    featureKeys.add("quick_ball");
    featureKeys.add("3_days_view");
    featureKeys.add("3_day_widget");
    featureKeys.add("time_duration");
    featureKeys.add("task_activity");
    featureKeys.add("white_noises");
  }

  /**
   * Each call asks the application again, so the result is whatever dispatcher the application
   * currently holds.
   */
  public static AnalyticsDispatcher getAnalyticsDispatcher2() {
    return SelsaTixApplicationBase.getInstance().getAnalyticsDispatcher();
  }

  /**
   * The same dispatcher as getAnalyticsDispatcher2.
   */
  public static AnalyticsDispatcher getAnalyticsDispatcher() {
    return getAnalyticsDispatcher2();
  }

  /**
   * The same dispatcher as getAnalyticsDispatcher2.
   */
  public static AnalyticsDispatcher getInstance() {
    return getAnalyticsDispatcher2();
  }

  /**
   * The same dispatcher as getAnalyticsDispatcher2.
   */
  public static AnalyticsDispatcher get() {
    return getAnalyticsDispatcher2();
  }

  public static void setLastClickedSubscriptionItem(String item) {
    PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance())
                     .edit()
                     .putString("last_clicked_subscription_item", item)
                     .apply();
  }

  /**
   * Returns an empty string when nothing has been stored.
   */
  public static String getLastClickedSubscriptionItem() {
    return PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance())
                            .getString("last_clicked_subscription_item", "");
  }

  /**
   * One edit applies both keys together, so right after this call the sign-in and sign-up methods
   * match.
   */
  public static void saveSignMethods(String method) {
    PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance())
                     .edit()
                     .putString("last_sign_in_method", method)
                     .putString("last_sign_up_method", method)
                     .apply();
  }

  public static void setLastSignInMethod(String loginMethod) {
    PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance())
        .edit().putString("last_sign_in_method", loginMethod).apply();
  }

  public static String getLastSignInMethod() {
    return PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance())
                            .getString("last_sign_in_method", "");
  }

  public static void setLastSignUpMethod(String registerMethod) {
    PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance())
        .edit().putString("last_sign_up_method", registerMethod).apply();
  }

  public static String getLastSignUpMethod() {
    return PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance())
                            .getString("last_sign_up_method", "");
  }

  /**
   * Limit keys are checked before feature keys; e.g. "task_count" gives "limit", "theme" gives
   * "feature", and null or an unknown key like "foo" gives "other".
   */
  public static String getKeyType(String key) {
    if (limitKeys.contains(key)) {
      return "limit";
    } else if (featureKeys.contains(key)) {
      return "feature";
    }
    return "other";
  }
}
