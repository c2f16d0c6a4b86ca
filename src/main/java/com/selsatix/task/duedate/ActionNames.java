/*
 * Builds the app's intent action names and MIME types at call time from the running application's
 * package name plus a fixed suffix. Nothing is cached, so every getter needs the application
 * instance to exist.
 */
package com.selsatix.task.duedate;

import com.selsatix.task.SelsaTixApplicationBase;

/**
 * The app's own intent actions and MIME types, each prefixed with the package name so that they
 * differ between flavours installed side by side.
 */
public final class ActionNames {

  private ActionNames() {
  }

  /**
   * For a package p, getAlertAction returns "p.action.ALERT"; every action getter follows this
   * form.
   */
  private static String name(String suffix) {
    return SelsaTixApplicationBase.getInstance().getPackageName() + suffix;
  }

  public static String getAutoSyncAction() {
    return name(".action.AUTO_SYNC");
  }

  public static String getUpdateAutoSyncScheduleAction() {
    return name(".action.UPDATE_AUTO_SYNC_SCHEDULE");
  }

  public static String getAlertAction() {
    return name(".action.ALERT");
  }

  public static String getAlertType() {
    // Follows the Android cursor MIME convention: the item subtype marks a single alert, while the
    // dir subtype in getTaskListMimeType marks a collection of task lists.
    return "vnd.android.cursor.item/" + name(".alert");
  }

  public static String getTaskListMimeType() {
    return "vnd.android.cursor.dir/" + name(".tasklist");
  }

  public static String getWidgetUpdateAction() {
    return name(".action.WIDGET_UPDATE");
  }

  public static String getUndoneUpdateAction() {
    return name(".action.UNDONE_COUNT_UPDATE");
  }

  public static String getWidgetViewTaskAction() {
    return name(".action.WIDGET_VIEW_TASK");
  }

  public static String getSelectDateAction() {
    return name(".action.SELECT_DATE");
  }

  public static String getWidgetSelectDateAction() {
    return name(".action.WIDGET_SELECT_DATE");
  }

  public static String getTaskReminderChangedAction() {
    return name(".action.TASK_REMINDER_CHANGED");
  }

  public static String getLocationAlertChangedAction() {
    return name(".action.LOCATION_ALERT_CHANGED");
  }

  public static String getNotificationOngoingAction() {
    return name(".action.NOTIFICATION_ONGOING");
  }

  public static String getNotificationDailySummaryAction() {
    return name(".action.NOTIFICATION_DAILY_SUMMARY");
  }

  public static String getWearDataChangedAction() {
    return name(".action.WEAR_DATA_CHANGED");
  }

  public static String getGetStartReceiverAction() {
    return name(".action.GET_START");
  }
}
