package com.selsatix.task.utils;

import android.app.Activity;

import com.selsatix.task.activities.ActivityCallbacks;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.resources.R;
import com.selsatix.task.upgrade.UpgradeMessages;
import com.selsatix.task.view.GTasksDialog;

/**
 * Opens help, upgrade and account screens, and restarts a screen.
 */
public final class HelpLauncher {

  private HelpLauncher() {
  }

  /**
   * Rebuilds the activity from its own intent, so that a changed theme takes effect.
   */
  public static void restartActivity(Activity activity) {
    activity.recreate();
  }

  /**
   * The upgrade prompt for a limit code: tells a free user what Pro would allow. The app has no
   * purchase screen, so the prompt only informs.
   */
  public static void showHelp(Activity activity, int type, String message) {
    GTasksDialog dialog = new GTasksDialog(activity);
    dialog.setTitle(R.string.dialog_title_upgrade_pro);
    dialog.setMessageText(message);
    dialog.setNeutralButton(R.string.btn_ok, null);
    dialog.show();
  }

  public static void launchHelp(Activity activity, int type) {
    showHelp(activity, type, UpgradeMessages.getMessage(type));
  }

  /**
   * The upgrade prompt opened from a tip or a promotion, by where it came from (label, e.g.
   * "exceed_task_count"): records the label and tells the free user what Pro would allow. The
   * app has no purchase page to prepare, so callbacks (the activity's progress dialog) is not
   * needed and may be null.
   */
  public static void launchHelp(Activity activity, String label, ActivityCallbacks callbacks) {
    AnalyticsHelper.getAnalyticsDispatcher2().logUpgradeData("show", label);
    int type;
    if ("exceed_list_count".equals(label)) {
      type = 120;
    } else if ("exceed_task_count".equals(label)) {
      type = 210;
    } else if ("exceed_share_count".equals(label)) {
      type = 280;
    } else {
      type = 50;
    }
    showHelp(activity, type, UpgradeMessages.getMessage(type));
  }

  /**
   * As launchHelp, and records where the prompt came from (label, e.g. "list_count").
   */
  public static void launchListLimitHelp(Activity activity, int type, String label) {
    AnalyticsHelper.getAnalyticsDispatcher2().logUpgradeData("show", label);
    launchHelp(activity, type);
  }
}
