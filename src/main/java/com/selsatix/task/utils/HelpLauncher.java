package com.selsatix.task.utils;

import android.app.Activity;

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
}
