package com.selsatix.task.helper;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.duedate.PreferencesHelper2;

/**
 * The list settings of the current account, read from its profile by init(): which row style the
 * task lists use and whether the lists' own order (overdue tasks on top) is on.
 */
public final class SettingsPreferencesHelper {

  private static UserProfile profile;

  private SettingsPreferencesHelper() {
  }

  /**
   * Loads the current user's profile; the getters read what the last init() loaded.
   */
  public static void init() {
    profile = PreferencesHelper2.getInstance().getUserProfile();
  }

  /**
   * The row style of the task lists: 0 for detail rows (title, content and a details line) when
   * the profile shows details, else 1 for the standard one-line rows.
   */
  public static int getSectionCount() {
    return profile.showDetail ? 0 : 1;
  }

  /**
   * Whether the lists' own order is on: overdue tasks at the top of the list.
   */
  public static SortState getSortState() {
    return new SortState(profile.posOfOverdue == Constants.OverduePosition.TOP_OF_LIST);
  }

  /**
   * The state of the lists' own order, as read by getSortState.
   */
  public static final class SortState {
    public final boolean enabled;

    SortState(boolean enabled) {
      this.enabled = enabled;
    }
  }
}
