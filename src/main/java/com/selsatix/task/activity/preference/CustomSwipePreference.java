/*
 * Names each swipe action by its Constants.SwipeAction enum name and tests a stored action string
 * against those names.
 */
package com.selsatix.task.activity.preference;

import com.selsatix.task.constant.Constants;

/**
 * The swipe actions a user can put on the four swipe gestures of a task row, by the names they
 * are stored under (Constants.SwipeAction names).
 */
public final class CustomSwipePreference {

  /**
   * name() returns the declared identifier, so MARK_DONE_TASK is stored as the string
   * MARK_DONE_TASK; renaming a SwipeAction constant changes which saved settings match.
   */
  public static final String ACTION_NONE = Constants.SwipeAction.NONE.name();
  public static final String ACTION_COMPLETE = Constants.SwipeAction.MARK_DONE_TASK.name();
  public static final String ACTION_PRIORITY = Constants.SwipeAction.CHANGE_PRIORITY.name();
  public static final String ACTION_DATE = Constants.SwipeAction.CHANGE_DUE_DATE.name();
  public static final String ACTION_MOVE = Constants.SwipeAction.MOVE_TASK.name();
  public static final String ACTION_DELETE = Constants.SwipeAction.DELETE_TASK.name();
  public static final String ACTION_START_POMO = Constants.SwipeAction.START_POMO.name();
  public static final String ACTION_ESTIMATE_POMO = Constants.SwipeAction.ESTIMATE_POMO.name();
  public static final String ACTION_NEW_TAG = Constants.SwipeAction.NEW_TAG.name();

  /**
   * Only static members; no instances are made.
   */
  private CustomSwipePreference() {
  }

  /**
   * An empty slot: the other swipe length of the same side takes its place.
   */
  public static boolean isSwappableAction(String action) {
    // Null counts the same as no action, so an unset gesture is also swapped.
    return action == null || ACTION_NONE.equals(action);
  }

  public static boolean isCompleteAction(String action) {
    // The constant is the receiver of equals, so this test and the others below return false for
    // null rather than throwing.
    return ACTION_COMPLETE.equals(action);
  }

  public static boolean isDateAction(String action) {
    return ACTION_DATE.equals(action);
  }

  public static boolean isPriorityAction(String action) {
    return ACTION_PRIORITY.equals(action);
  }

  public static boolean isMoveToListAction(String action) {
    return ACTION_MOVE.equals(action);
  }

  public static boolean isDeleteAction(String action) {
    return ACTION_DELETE.equals(action);
  }

  public static boolean isStartPomoAction(String action) {
    return ACTION_START_POMO.equals(action);
  }

  public static boolean isEstimatePomoAction(String action) {
    return ACTION_ESTIMATE_POMO.equals(action);
  }

  public static boolean isNewTagAction(String action) {
    return ACTION_NEW_TAG.equals(action);
  }
}
