/*
 * Maps a horizontal swipe on a task row to a configured action and carries that action out.
 * getActionLabel reads the action string from swipe preferences, choosing by swipe direction
 * (mirrored in right-to-left layouts) and by whether the offset has passed the second trigger
 * width. getActionIcon uses that label to pick the bitmap to draw. The caller records the chosen
 * action as an integer code through setState, and performAction later turns that code into a
 * SwipeActionListener callback for the row position.
 */
package com.selsatix.task.addkey;

import android.graphics.Bitmap;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.preference.CustomSwipePreference;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.utils.ToastUtils2;
import com.selsatix.task.res.R;

public final class HorizontalSwipeHandler
{
  /**
   * Nine theme colour values, resolved once when the class is loaded.
   */
  public static final int[] swipeColors = { ThemeUtils.getColorRes(R.color.black_alpha_6_light), ThemeUtils.getColorRes(R.color.primary_green), ThemeUtils.getColorRes(R.color.horizontal_change_priority_background_color), ThemeUtils.getColorRes(R.color.horizontal_background_yellow), ThemeUtils.getColorRes(R.color.primary_blue_100), ThemeUtils.getColorRes(R.color.primary_red), ThemeUtils.getColorRes(R.color.work_text_color), ThemeUtils.getColorRes(R.color.work_text_color), ThemeUtils.getColorRes(R.color.primary_blue_100) };
  public int firstTriggerWidth;
  public SwipeActionListener listener;
  public int state = 0;
  public int lastState = 0;
  public boolean swipeEnabled = false;
  /**
   * Offset in pixels that separates a short swipe from a long swipe in both lookup methods.
   */
  private int secondTriggerWidth;

  public HorizontalSwipeHandler(SwipeActionListener listener)
  {
    this.firstTriggerWidth = SelsaTixApplicationBase.getInstance().getResources().getDimensionPixelSize(R.dimen.horizontal_drag_first_trigger);
    this.secondTriggerWidth = SelsaTixApplicationBase.getInstance().getResources().getDimensionPixelSize(R.dimen.horizontal_drag_second_trigger);
    this.listener = listener;
  }

  /**
   * Tests the action against each action category in turn and returns the first match's bitmap, or
   * null when no category matches.
   */
  private static Bitmap iconForAction(String action)
  {
    if (CustomSwipePreference.isCompleteAction(action))
      return DensityUtils.getBitmap(R.drawable.selsatix_horizontai_clear_playlist);
    if (CustomSwipePreference.isDateAction(action))
      return DensityUtils.getBitmap(R.drawable.ic_calendar);
    if (CustomSwipePreference.isPriorityAction(action))
      return DensityUtils.getBitmap(R.drawable.selsatix_horizontai_priority);
    if (CustomSwipePreference.isMoveToListAction(action))
      return DensityUtils.getBitmap(R.drawable.selsatix_horizontai_move_list);
    if (CustomSwipePreference.isDeleteAction(action))
      return DensityUtils.getBitmap(R.drawable.selsatix_horizontai_delete);
    if (CustomSwipePreference.isStartPomoAction(action))
      return DensityUtils.getBitmap(R.drawable.selsatix_horizontai_start_pomo);
    if (CustomSwipePreference.isEstimatePomoAction(action))
      return DensityUtils.getBitmap(R.drawable.selsatix_horizontal_estimate_pomo);
    if (CustomSwipePreference.isNewTagAction(action))
      return DensityUtils.getBitmap(R.drawable.selsatix_horizontal_new_tag);
    return null;
  }

  /**
   * The label's action picks the icon, except below the second trigger when that action is
   * swappable. In that case the long-swipe action for the same direction supplies the icon. For
   * example, a short right swipe in a left-to-right layout whose short action is swappable shows
   * the icon of the long right action.
   */
  public final Bitmap getActionIcon(boolean swipeRight, int offset)
  {
    String action = getActionLabel(swipeRight, offset);
    // Mirror the swipe direction for right-to-left layouts.
    if (AppUtils.isRightToLeft())
      swipeRight = !swipeRight;
    if (offset < this.secondTriggerWidth && CustomSwipePreference.isSwappableAction(action))
    {
      if (swipeRight)
      {
        PreferencesHelper2.getInstance();
        PreferencesHelper2.getInstance();
        action = PreferencesHelper2.getPreferenceValue(PreferencesHelper2.getSwipeKeys().zLongKey).toString();
      }
      else
      {
        PreferencesHelper2.getInstance();
        PreferencesHelper2.getInstance();
        action = PreferencesHelper2.getPreferenceValue(PreferencesHelper2.getSwipeKeys().longKey).toString();
      }
    }
    return iconForAction(action);
  }

  /**
   * A right swipe, or a left swipe in a right-to-left layout, reads the z-prefixed keys; the
   * opposite direction reads the plain keys. An offset below secondTriggerWidth reads the short
   * key, and anything at or beyond it reads the long key.
   */
  public final String getActionLabel(boolean swipeRight, int offset)
  {
    String action;
    if (AppUtils.isRightToLeft() ? !swipeRight : swipeRight)
    {
      if (offset < this.secondTriggerWidth)
      {
        PreferencesHelper2.getInstance();
        PreferencesHelper2.getInstance();
        action = PreferencesHelper2.getPreferenceValue(PreferencesHelper2.getSwipeKeys().zShortKey).toString();
      }
      else
      {
        PreferencesHelper2.getInstance();
        PreferencesHelper2.getInstance();
        action = PreferencesHelper2.getPreferenceValue(PreferencesHelper2.getSwipeKeys().zLongKey).toString();
        // A swappable long-swipe action falls back to the short-swipe one.
        if (CustomSwipePreference.isSwappableAction(action))
        {
          PreferencesHelper2.getInstance();
          PreferencesHelper2.getInstance();
          action = PreferencesHelper2.getPreferenceValue(PreferencesHelper2.getSwipeKeys().zShortKey).toString();
        }
      }
    }
    else if (offset < this.secondTriggerWidth)
    {
      PreferencesHelper2.getInstance();
      PreferencesHelper2.getInstance();
      action = PreferencesHelper2.getPreferenceValue(PreferencesHelper2.getSwipeKeys().shortKey).toString();
    }
    else
    {
      PreferencesHelper2.getInstance();
      PreferencesHelper2.getInstance();
      // Same fallback as the right-hand branch: a swappable long action is replaced by the short
      // action for this direction.
      action = PreferencesHelper2.getPreferenceValue(PreferencesHelper2.getSwipeKeys().longKey).toString();
      if (CustomSwipePreference.isSwappableAction(action))
      {
        PreferencesHelper2.getInstance();
        PreferencesHelper2.getInstance();
        action = PreferencesHelper2.getPreferenceValue(PreferencesHelper2.getSwipeKeys().shortKey).toString();
      }
    }
    return action;
  }

  public final boolean isCompleteMode()
  {
    return this.state == 1;
  }

  public final boolean isEstimatePomoMode()
  {
    return this.state == 8;
  }

  public final boolean isPriorityMode()
  {
    return this.state == 5;
  }

  public final boolean isStartPomoMode()
  {
    return this.state == 7;
  }

  /**
   * Codes 1 to 9 each map to one listener callback; any other code does nothing. Codes 7 and 8 act
   * only when pomo is available, and otherwise fall through silently.
   */
  public final void performAction(int position)
  {
    switch (this.state)
    {
    // No action was chosen. A toast explains a blocked swipe: on a future agenda for the agenda
    // owner, or for a non-owner when complete and priority are both allowed. The row is refreshed
    // in every case so that it snaps back.
    case 0:
      if (this.listener.isAgendaOwner(position))
      {
        if (this.listener.isFutureAgenda(position))
          ToastUtils2.showToast(R.string.cannot_change_agenda_future);
      }
      else if (this.listener.canCompleteTask(position) && this.listener.canChangePriority(position))
        ToastUtils2.showToast(R.string.only_agenda_owner_can_complete_subtask);
      this.listener.onRefresh();
      return;
    case 1:
      this.listener.onCompleteTask(position);
      AnalyticsHelper.getInstance().logEvent("completeTask", "list_swipe");
      return;
    case 2:
      this.listener.onItemSelected(position);
      return;
    case 3:
      this.listener.onDeleteTask(position);
      return;
    case 4:
      this.listener.onItemChanged(position);
      return;
    case 5:
      this.listener.onSetPriority(position);
      return;
    case 6:
      this.listener.onMoveToList(position);
      return;
    case 7:
      PreferencesHelper2.getInstance();
      if (PreferencesHelper2.isPomoAvailable())
      {
        this.listener.onStartPomo(position);
        AnalyticsHelper.getInstance().logSwipeEvent("swipe", "start_pomo");
        return;
      }
      break;
    case 8:
      PreferencesHelper2.getInstance();
      if (PreferencesHelper2.isPomoAvailable())
      {
        // The estimate-pomo action opens the task detail rather than calling a dedicated estimate
        // callback.
        this.listener.onOpenDetail(position);
        AnalyticsHelper.getInstance().logSwipeEvent("swipe", "estimated_pomo");
        return;
      }
      break;
    case 9:
      this.listener.onAddTag(position);
      AnalyticsHelper.getInstance().logSwipeEvent("swipe", "add_tag");
      break;
    default:
      break;
    }
  }

  /**
   * Selection is cleared only when moving to a different non-zero code. For example, 1 to 5 clears
   * it, while 1 to 1 and 5 to 0 do not.
   */
  public final void setState(int state)
  {
    if ((state != this.state) && (state != 0))
      this.listener.onClearSelection();
    this.state = state;
  }

  /**
   * Row-level checks and actions that performAction calls with the adapter position it was given.
   */
  public static abstract interface SwipeActionListener
  {
    public abstract boolean canChangePriority(int position);

    public abstract boolean canCompleteTask(int position);

    public abstract boolean canEditSubtask(int position);

    public abstract boolean canMoveTask(int position);

    public abstract boolean isAgendaOwner(int position);

    public abstract boolean isFutureAgenda(int position);

    public abstract void onAddTag(int position);

    public abstract void onClearSelection();

    public abstract void onCompleteTask(int position);

    public abstract void onDeleteTask(int position);

    public abstract void onItemChanged(int position);

    public abstract void onItemSelected(int position);

    public abstract void onMoveToList(int position);

    public abstract void onOpenDetail(int position);

    public abstract void onRefresh();

    public abstract void onSetPriority(int position);

    public abstract void onStartPomo(int position);
  }
}
