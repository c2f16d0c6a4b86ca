package com.selsatix.task.activity;

import com.selsatix.task.SelsaTixApplicationBase;

/**
 * What follows a change of a smart list's show status (auto, show, hide) on the list-edit screen.
 */
public final class ProjectStatusHelper {

  private ProjectStatusHelper() {
  }

  /**
   * The smart list listId now has the status of this ordinal (0 auto, 1 show, 2 hide). The
   * statuses travel with the user's preferences, so the next sync sends them; the sidebar reads
   * them again when it builds its rows.
   */
  public static void onShowStatusChanged(long listId, int status) {
    SelsaTixApplicationBase.getInstance().setNeedSync(true);
  }
}
