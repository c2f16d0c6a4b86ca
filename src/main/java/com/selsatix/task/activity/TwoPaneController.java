/*
 * Drives an activity screen made of a list pane and an over pane that holds either a task detail
 * fragment or a calendar detail fragment stacked above it. The pane position lives in the
 * ViewModeController created in onViewReady, so that call must come before any method that reads
 * paneMode. Item opens, back presses and sync callbacks set modes 1, 2 or 3 on it; TwoPaneLayout,
 * registered as its listener, moves the panes and reports swipes, offsets and animation ends back
 * here. Those reports swap fragments, schedule auto-hide and post ViewModeChangedEvent. Due-date
 * dialog callbacks are passed on to the detail host's listener.
 */
package com.selsatix.task.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.selsatix.task.activity.quickdate.BaseListFragment;
import com.selsatix.task.activity.quickdate.CustomDateTimePickDialogFragment;
import com.selsatix.task.activity.quickdate.DetailHostFragment;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.DueData;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.eventbus.EndDrawerEvent;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.eventbus.ViewModeChangedEvent;
import com.selsatix.task.resource.R;
import com.selsatix.task.view.TwoPaneLayout;
import com.selsatix.task.view.ViewModeController;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

class TwoPaneController extends BaseController implements CustomDateTimePickDialogFragment.Callback,
                                                          CustomDateTimePickDialogFragment.ItemCallback,
                                                          TwoPaneLayout.PaneLayoutListener {
  private static final String TAG = "ae";

  private TwoPaneLayout twoPaneLayout;
  /**
   * Held only while a fragment tagged "dueDateSetDialog_tag" exists; set in attachHost and cleared
   * in onFragmentDetached.
   */
  private CustomDateTimePickDialogFragment fragmentHost;
  ViewModeController paneMode;
  /**
   * Created with the constructing thread's looper, so the delayed refreshes below run on that
   * thread.
   */
  private final Handler handler = new Handler();

  public TwoPaneController(MeTaskActivity activity) {
    super(activity);
  }

  @Override
  protected final void openDefaultPage() {
    if (isDetailVisible()) {
      AnalyticsHelper.getInstance().setLastClickedSubscriptionItem("TaskDetail");
    } else {
      AnalyticsHelper.getInstance().setLastClickedSubscriptionItem("TaskList");
    }
  }

  @Override
  protected final void attachHost(CustomDateTimePickDialogFragment host) {
    // A host is adopted only when the due-date dialog is found by tag, and this controller then
    // receives its callbacks.
    if (hasDueDateDialog()) {
      fragmentHost = host;
      fragmentHost.callback = this;
    }
  }

  @Override
  protected final void onFragmentDetached(androidx.fragment.app.Fragment fragment) {
    // Clearing both the callback and the field when the dialog detaches means the dialog no longer
    // points back at this controller.
    if (hasDueDateDialog() && fragment == fragmentHost) {
      fragmentHost.callback = null;
      fragmentHost = null;
    }
  }

  @Override
  public final int getLayoutId() {
    return R.layout.two_pane_activity;
  }

  @Override
  public final void onViewReady() {
    super.onViewReady();

    // Pane
    this.paneMode = new ViewModeController();
    this.twoPaneLayout = (TwoPaneLayout) activity.findViewById(R.id.two_pane);
    this.twoPaneLayout.setLayoutListener(this);
    // Adding the layout as a listener is how later setViewMode calls reach the layout and move the
    // panes.
    this.paneMode.listeners.add(this.twoPaneLayout);

    AppLog.logDebug(TAG, "onActivityViewReady # mThreePane = " + this.twoPaneLayout);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Checked in priority order: open start drawer, then the due-date dialog, then task detail,
    // else the list.
    if (drawerLayout.isDrawerOpen(Gravity.START)) {
      AnalyticsHelper.getInstance().setLastClickedSubscriptionItem("TaskDrawer");
    } else if (hasDueDateDialog()) {
      AnalyticsHelper.getInstance().setLastClickedSubscriptionItem("TaskDueDate");
    } else if (isDetailVisible()) {
      AnalyticsHelper.getInstance().setLastClickedSubscriptionItem("TaskDetail");
    } else {
      AnalyticsHelper.getInstance().setLastClickedSubscriptionItem("TaskList");
    }
  }

  @Override
  public final void saveViewMode(Bundle outState) {
    super.saveViewMode(outState);

    if (outState != null) {
      outState.putInt("view-mode", this.paneMode.viewMode);
    }
  }

  @Override
  public final void restoreViewMode(Bundle savedInstanceState) {
    super.restoreViewMode(savedInstanceState);

    if (savedInstanceState != null) {
      // 0 is the default when the key is absent, so a bundle without a saved mode leaves the
      // current mode untouched.
      int viewMode = savedInstanceState.getInt("view-mode", 0);
      if (viewMode != 0) {
        this.paneMode.setViewMode(viewMode, true);
      }
    }
  }

  @Override
  public final boolean onBackPressed() {
    // Each check returns as soon as it handles the press, so an open drawer is closed before any
    // pane change.
    if (drawerLayout.isDrawerOpen(Gravity.START)) {
      drawerLayout.closeDrawer(Gravity.START);
      return true;
    }

    if (hostState.forResult) {
      activity.finish();
      return true;
    }

    if (isDetailVisible()) {
      // Back is consumed without moving the pane while the detail reports unsaved changes.
      if (detailFragment.hasUnsavedChanges()) {
        return true;
      }
      paneMode.setViewMode(2, true);
      return true;
    }
    if (isCalendarDetailShowing()) {
      paneMode.setViewMode(2, true);
      return true;
    }

    final BaseListFragment fragment = getCurrentFragment();
    // Only a list fragment visible to the user gets the press; returning false lets the activity
    // apply its default handling.
    if (fragment != null && fragment.getUserVisibleHint()) {
      return fragment.onBackPressed();
    }

    return false;
  }

  @Override
  protected final void openItem(IntentParams item) {
    AppLog.logDebug(TAG, this + " open " + item);
    final androidx.fragment.app.FragmentTransaction tx = this.fragmentManager.beginTransaction();
    // These swaps are kept off the fragment back stack, so back navigation goes through
    // onBackPressed instead.
    tx.disallowAddToBackStack();

    if (Intent.ACTION_VIEW.equals(item.action)) {
      final TaskViewFragment fragment = TaskViewFragment.newInstance(item);

      tx.replace(this.twoPaneLayout.getOverPaneId(), fragment);

      // For openMode 2 the task fragment is added but hidden, and the calendar detail is layered
      // on top of it in the same pane.
      if (item.openMode == 2) {
        tx.hide(fragment)
            .add(this.twoPaneLayout.getOverPaneId(), CalendarDetailFragment.newInstance(item));
      }
      this.paneMode.setViewMode(1, true);
    } else {
      tx.replace(this.twoPaneLayout.getOverPaneId(), TaskViewFragment.createEmpty());
      this.paneMode.setViewMode(2, true);
    }

    commitTransaction(tx);
  }

  @Override
  public final boolean handleKeyDown(int keyCode, KeyEvent event) {
    // A repeat count of 0 limits this to the first event of a held menu key.
    if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && isDetailVisible()) {
      detailFragment.menuController.showMenu();
      return true;
    }

    return super.handleKeyDown(keyCode, event);
  }

  @Override
  public final void openCalendarItem(IntentParams item, Date beyondDate) {
    super.openCalendarItem(item, beyondDate);

    if (isCalendarDetailShowing()) {
      // If the calendar detail is already shown, only the schedule time is recorded (0 when no
      // date is given) and no fragment is added.
      sharedPrefsHelper.setLastCalAlertScheduleTime(beyondDate != null ? beyondDate.getTime() : 0);
    } else {
      if (isDetailVisible()) {
        detailFragment.hideDetail();
      }

      androidx.fragment.app.FragmentTransaction tx = fragmentManager.beginTransaction();
      tx.hide(detailFragment)
          .add(twoPaneLayout.getOverPaneId(), CalendarDetailFragment.newInstance(item.entityId.getHabitId(),
              beyondDate != null ? beyondDate.getTime() : 0));
      commitTransaction(tx);
      AnalyticsHelper.getInstance().setLastClickedSubscriptionItem("CalendarDetail");
    }

    paneMode.setViewMode(1, true);
    // The auto-hide argument is the 20000 constant plus the habit id, e.g. 20007 for id 7, whereas
    // task detail passes the bare task id.
    scheduleAutoHide(AUTO_HIDE_SUSPEND_DELAY_MILLIS + item.entityId.getHabitId());
  }

  @Override
  public final void onItemSelected(IntentParams item) {
    super.onItemSelected(item);

    // openMode 2 follows openCalendarItem but resets the stored schedule time to 0; any openMode
    // other than 1 or 2 does nothing beyond the superclass call.
    if (item.openMode == 2) {
      // Calendar detail
      if (isCalendarDetailShowing()) {
        sharedPrefsHelper.setLastCalAlertScheduleTime(0L);
      } else {
        if (isDetailVisible()) {
          detailFragment.hideDetail();
        }

        final androidx.fragment.app.FragmentTransaction tx = fragmentManager.beginTransaction();
        tx.hide(detailFragment)
            .add(twoPaneLayout.getOverPaneId(), CalendarDetailFragment.newInstance(item));
        commitTransaction(tx);
        AnalyticsHelper.getInstance().setLastClickedSubscriptionItem("CalendarDetail");
      }

      paneMode.setViewMode(1, true);
      scheduleAutoHide(AUTO_HIDE_SUSPEND_DELAY_MILLIS + item.entityId.getHabitId());
    } else if (item.openMode == 1) {
      // The calendar layer is removed and the task detail shown again before deciding whether the
      // detail must switch task.
      if (isCalendarDetailShowing()) {
        final androidx.fragment.app.FragmentTransaction tx = fragmentManager.beginTransaction();
        removeFragment(tx);
        tx.show(detailFragment);
        commitTransaction(tx);
      }
      // Detail is rebuilt only when hidden or showing a different task; a visible one is hidden
      // first, and analytics is updated only when coming from hidden.
      if (!isDetailVisible() || detailFragment.getTaskId() != item.entityId.getHabitId()) {
        if (isDetailVisible()) {
          detailFragment.hideDetail();
        } else {
          AnalyticsHelper.getInstance().setLastClickedSubscriptionItem("TaskDetail");
        }
        detailFragment.showDetail(item);
      }

      paneMode.setViewMode(1, true);
      detailFragment.refreshView();
      // With a source id, the host is reset and refilled only when task or source differ, and the
      // early return skips auto-hide scheduling.
      if (item.sourceId != -1L) {
        long taskId = item.entityId.getHabitId();
        long sourceId = item.sourceId;
        final DetailHostFragment host = getDetailHost();
        if (host != null && (host.taskId != taskId || sourceId != host.sourceId)) {
          host.reset();
          host.taskId = taskId;
          host.sourceId = sourceId;
          if (host.listener != null) {
            host.listener.onItemChanged(taskId, sourceId);
          }
        }
        return;
      }
      scheduleAutoHide(item.entityId.getHabitId());
    }
  }

  @Override
  public final void onItemClick(IntentParams item) {
    onItemSelected(item);
  }

  @Override
  protected final void onCalendarItemUpdated(CalendarDetailFragment item) {
    super.onCalendarItemUpdated(item);

    if (isCalendarDetailShowing()) {
      // Restarts the auto-hide timer with the same 20000-plus-id value used when the calendar
      // detail was opened.
      scheduleAutoHide(AUTO_HIDE_SUSPEND_DELAY_MILLIS + hostState.entityId.getHabitId());
    }
  }

  @Override
  public final void onOverPaneSwiped() {
    // A swipe while already hidden changes nothing; otherwise mode 2 is set with false, unlike the
    // true used by most callers.
    if (!ViewModeController.isOverPaneHidden(paneMode.viewMode)) {
      this.paneMode.setViewMode(2, false);
    }
  }

  @Override
  public final void onOverPaneHidden() {
    if (isDetailVisible()) {
      detailFragment.onPaneHidden();
    }
  }

  @Override
  public final void onSyncStart() {
    activity.refreshTaskList(true);
    // The list is refreshed and the pane moved to mode 2 before refreshAfterSync runs.
    paneMode.setViewMode(2, true);
    refreshAfterSync();
  }

  @Override
  public final int resolveBackMode() {
    // Returns the same mode it sets: 1 when the pane was expanded, 3 otherwise.
    if (ViewModeController.isOverPaneExpanded(paneMode.viewMode)) {
      paneMode.setViewMode(1, true);
      return 1;
    } else {
      paneMode.setViewMode(3, true);
      return 3;
    }
  }

  @Override
  public final void showDueDateDialog(Task2 wapper) {
    // The tag must match the one searched in hasDueDateDialog, which attachHost,
    // onFragmentDetached and onResume depend on.
    androidx.core.app.FragmentDialogUtils.showDialog(
        CustomDateTimePickDialogFragment.newInstance(DueDataSetModel.fromTask(wapper)),
        fragmentManager, "dueDateSetDialog_tag");
  }

  private boolean hasDueDateDialog() {
    // 判断弹窗是否显示
    return (this.fragmentManager.findFragmentByTag("dueDateSetDialog_tag") != null);
  }

  @Override
  public final void onCustomDateChanged(long taskId, String reminder) {
    final DetailHostFragment host = getDetailHost();
    // Dropped silently when there is no detail host or the host has no listener.
    if (host != null && host.listener != null) {
      host.listener.onLabelChanged(taskId, reminder);
    }
  }

  @Override
  public final void onCustomDateChanged(long dueDate, Constants.TaskKind kind, String extraReminder) {
    final DetailHostFragment host = getDetailHost();
    if (host != null && host.listener != null) {
      host.listener.onCustomDateChanged(dueDate, kind, extraReminder);
    }
  }

  @Override
  public final void onTaskDueDateChanged(long dueDate) {
    AppLog.logDebug(TAG, "onTaskDueDateChanged taskID = " + dueDate);
    // The refresh runs 50 ms later and checks detail visibility at that moment, not when posted;
    // the argument is only logged.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (isDetailVisible()) {
          detailFragment.refreshTask();
          activity.refreshTaskList(false);
        }
      }
    }, 50);
  }

  @Override
  public final void onProjectMoved(long projectId) {
    AppLog.logDebug(TAG, "onProjectMoved taskID = " + projectId);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (isDetailVisible()) {
          detailFragment.refreshTask();
          activity.refreshTaskList(false);
        }
      }
    }, 50);
  }

  @Override
  public final void onTaskPriorityChanged(long taskId) {
    AppLog.logDebug(TAG, "onTaskPriorityChanged taskID = " + taskId);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (isDetailVisible()) {
          detailFragment.refreshTask();
          activity.refreshTaskList(false);
        }
      }
    }, 50);
  }

  @Override
  public final void onTaskStatusChanged(long taskId) {
    AppLog.logDebug(TAG, "onTaskStatusChanged taskID = " + taskId);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (isDetailVisible()) {
          detailFragment.refreshTask();
          activity.refreshTaskList(false);
        }
      }
    }, 50);
  }

  @Override
  public final void onTaskChanged(long dueDate, DueData changed) {
    final DetailHostFragment host = getDetailHost();
    if (host != null && host.listener != null) {
      // Changes are not forwarded while the host reports itself locked.
      if (!host.isLocked())
          host.listener.onTaskChanged(dueDate, changed);
    }
  }

  /**
   * Added to a habit id to form the auto-hide argument for calendar detail, e.g. 20000 + 42 =
   * 20042.
   */
  private static final int AUTO_HIDE_SUSPEND_DELAY_MILLIS = 20000;

  @Override
  public final boolean isPaneVisible() {
    // Only the expanded mode counts as visible; an open but not expanded pane returns false.
    return ViewModeController.isOverPaneExpanded(this.paneMode.viewMode);
  }

  @Override
  public final void onAnimatingChanged(boolean visible) {
    AppLog.logDebug(TAG, "onOverPaneVisibilityChanged visible = " + visible);
    // False marks the end of a hide animation: the calendar layer is removed and task detail
    // re-shown, or a visible detail is torn down.
    if (!visible) {
      if (isCalendarDetailShowing()) {
        resetOverPane();
        androidx.fragment.app.FragmentTransaction tx = fragmentManager.beginTransaction();
        tx.disallowAddToBackStack();
        removeFragment(tx);
        tx.show(this.detailFragment);
        commitTransaction(tx);
        AnalyticsHelper.getInstance().setLastClickedSubscriptionItem("TaskList");
      } else if (isDetailVisible()) {
        this.detailFragment.setHidden(true);
        this.detailFragment.hideDetail();
        if (PreferencesHelper.getInstance().needRestart) {
          // The flag is cleared before the list refresh, so one restart request triggers one
          // refresh.
          PreferencesHelper.getInstance().needRestart = false;
          activity.refreshTaskList(false);
        }
        if (syncManager.getNeedSync()) {
          activity.requestSync(0);
        }
        resetOverPane();

        AnalyticsHelper.getInstance().setLastClickedSubscriptionItem("TaskList");
      }

      final DetailHostFragment host = this.getDetailHost();
      if (host != null) {
        // Whichever branch ran, the host, main pane and detail visibility are then set to the
        // hidden-pane state.
        host.onVisibilityChanged(View.GONE);
      }
      this.setMainPaneVisibility(View.VISIBLE, true);
      if (this.isDetailVisible()) {
        this.detailFragment.setVisibility(View.GONE);
      }
    } else {
      final DetailHostFragment host = this.getDetailHost();
      if (host != null) {
        host.onVisibilityChanged(View.VISIBLE);
      }
      this.setMainPaneVisibility(View.GONE, true);
      if (this.isDetailVisible()) {
        this.detailFragment.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public final void onPaneOffsetChanged(int fromPos, int toPos) {
    // An offset report without a position change is ignored and posts no event.
    if (fromPos == toPos) {
      return;
    }
    if (ViewModeController.isOverPaneExpanded(toPos)) {
      resetOverPane();
    } else if (ViewModeController.isOverPaneOpen(toPos) && ViewModeController.isOverPaneExpanded(fromPos)) {
      if (isDetailVisible()) {
        this.scheduleAutoHide(this.detailFragment.getTaskId());
      }
    } else if (ViewModeController.isOverPaneHidden(toPos)) {
      if (isDetailVisible()) {
        this.scheduleAutoHide(this.detailFragment.getTaskId());
      } else if (isCalendarDetailShowing()) {
        this.scheduleAutoHide(AUTO_HIDE_SUSPEND_DELAY_MILLIS + hostState.entityId.getHabitId());
      }
    }
    // Posted for every real position change, whichever branch ran.
    EventBusHelper.post(new ViewModeChangedEvent(toPos));
  }

  @Override
  public final void onOverPaneCloseRequested() {
    paneMode.setViewMode(2, false);
  }

  @Override
  public final void onTaskOpened(DueDataSetModel task, boolean notify, boolean deleteCalLogic) {
    // A null task only skips forwarding; the analytics tag is still set to task detail.
    if (task != null) {
      detailFragment.onTaskOpened(task);
    }
    AnalyticsHelper.getInstance().setLastClickedSubscriptionItem("TaskDetail");
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(EndDrawerEvent event) {
    // Action 0 closes the end drawer if open, action 1 opens it if closed; other values are
    // ignored.
    if (event.action == 0) {
      if (drawerLayout.isDrawerOpen(Gravity.END)) {
        drawerLayout.closeDrawer(Gravity.END);
      }
      return;
    }
    if (event.action == 1 && !drawerLayout.isDrawerOpen(Gravity.END)) {
      drawerLayout.openDrawer(Gravity.END);
    }
  }

  @Override
  public final void onSyncStatusChanged() {
  }
  @Override
  public final void onSyncFinish() {
  }
  @Override
  public final void onSyncCancel() {
  }
}
