package com.selsatix.task.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.quickdate.BaseListFragment;
import com.selsatix.task.activity.quickdate.CustomDateTimePickDialogFragment;
import com.selsatix.task.activity.quickdate.DetailHostFragment;
import com.selsatix.task.activity.quickdate.HostFragment;
import com.selsatix.task.addkey.CalendarListFragment;
import com.selsatix.task.addkey.CompletedListFragment;
import com.selsatix.task.addkey.DayListFragment;
import com.selsatix.task.addkey.GridCalendarFragment;
import com.selsatix.task.addkey.TrashListFragment;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.DueData;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.resource.R;
import com.selsatix.task.utils.SpecialListIds;

import java.util.Date;

/**
 * Lays out the main screen and moves between its list and a task. This one is the phone's: the
 * list fills the screen and a task opens in {@link TaskActivity}. {@link TwoPaneController}
 * overrides the hooks to show the task beside the list on a tablet.
 */
class BaseController {

  final MeTaskActivity activity;
  final FragmentManager fragmentManager;
  DrawerLayout drawerLayout;
  /** The lists in the start drawer; null when the layout has no sidebar. */
  DrawerSidebar sidebar;
  /**
   * The item the screen was opened with or shows now; its forResult flag makes back finish the
   * screen.
   */
  IntentParams hostState;
  /** The task detail of the over pane; only a tablet has one. */
  TaskViewFragment detailFragment;
  final PreferencesHelper sharedPrefsHelper;
  final SelsaTixApplicationBase syncManager;
  /** The id that {@link #scheduleAutoHide} marked, -1 for none. */
  long autoHideId = -1L;

  BaseController(MeTaskActivity activity) {
    this.activity = activity;
    this.fragmentManager = activity.getSupportFragmentManager();
    this.sharedPrefsHelper = PreferencesHelper.getInstance();
    this.syncManager = SelsaTixApplicationBase.getInstance();
    this.hostState = activity.intentParams;
    fragmentManager.registerFragmentLifecycleCallbacks(
        new FragmentManager.FragmentLifecycleCallbacks() {
          @Override
          public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f,
                                         @NonNull Context context) {
            if (f instanceof TaskViewFragment) {
              detailFragment = (TaskViewFragment) f;
            } else if (f instanceof CustomDateTimePickDialogFragment) {
              attachHost((CustomDateTimePickDialogFragment) f);
            }
          }

          @Override
          public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
            if (f == detailFragment) {
              detailFragment = null;
            }
            BaseController.this.onFragmentDetached(f);
          }
        }, true);
  }

  public int getLayoutId() {
    return R.layout.me_task_activity;
  }

  /**
   * Runs once the layout is set: finds the drawer and puts the list into the main pane.
   */
  public void onViewReady() {
    drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    RecyclerView sidebarList = (RecyclerView) activity.findViewById(R.id.sidebar_list);
    if (sidebarList != null) {
      sidebar = new DrawerSidebar(this, sidebarList);
    }
    if (fragmentManager.findFragmentById(R.id.main_pane) == null) {
      FragmentTransaction tx = fragmentManager.beginTransaction();
      tx.add(R.id.main_pane, createListFragment(scopeOf(hostState)));
      commitTransaction(tx);
      fragmentManager.executePendingTransactions();
    }
  }

  public void onResume() {
    AnalyticsHelper.setLastClickedSubscriptionItem("TaskList");
  }

  protected void openDefaultPage() {
    AnalyticsHelper.setLastClickedSubscriptionItem("TaskList");
  }

  /** A date picker of the detail pane attached; a phone has no pane to wire it to. */
  protected void attachHost(CustomDateTimePickDialogFragment host) {
  }

  protected void onFragmentDetached(Fragment fragment) {
  }

  public void saveViewMode(Bundle outState) {
    if (outState != null) {
      outState.putParcelable("host-state", hostState);
    }
  }

  public void restoreViewMode(Bundle savedInstanceState) {
    if (savedInstanceState != null && savedInstanceState.containsKey("host-state")) {
      hostState = savedInstanceState.getParcelable("host-state");
    }
  }

  /**
   * Closes the drawer, finishes a screen opened for a result, or hands back to the list. False
   * lets the activity handle back itself.
   */
  public boolean onBackPressed() {
    if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
      drawerLayout.closeDrawer(Gravity.START);
      return true;
    }
    if (hostState.forResult) {
      activity.finish();
      return true;
    }
    BaseListFragment fragment = getCurrentFragment();
    return fragment != null && fragment.onBackPressed();
  }

  /**
   * Opens or closes the sidebar; false when the layout has none.
   */
  boolean toggleDrawer() {
    if (sidebar == null) {
      return false;
    }
    sidebar.toggle();
    return true;
  }

  public boolean handleKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  /**
   * Shows the list of the item and opens its task when the item views one. The phone opens the
   * task in its own screen.
   */
  protected void openItem(IntentParams item) {
    BaseListFragment fragment = getCurrentFragment();
    if (isTrash(scopeOf(item)) != fragment instanceof TrashListFragment
        || isCompleted(scopeOf(item)) != fragment instanceof CompletedListFragment
        || isCalendarList(scopeOf(item)) != fragment instanceof CalendarListFragment
        || isCalendarGrid(scopeOf(item)) || fragment instanceof GridCalendarFragment
        || fragment instanceof DayListFragment) {
      FragmentTransaction tx = fragmentManager.beginTransaction();
      tx.replace(R.id.main_pane, createListFragment(scopeOf(item)));
      commitTransaction(tx);
      fragmentManager.executePendingTransactions();
    } else if (fragment instanceof HostFragment) {
      ((HostFragment) fragment).setScope(scopeOf(item));
    }
    if (Intent.ACTION_VIEW.equals(item.action) && item.entityId.getHabitId() > 0) {
      onItemClick(item);
    }
  }

  /**
   * The fragment that shows the list of the key: the Trash list for the Trash, the Completed list
   * for Completed, the calendar list for the scheduled list, the day list for the grid id and the
   * calendar grid for the one-, three- and seven-day views (a Pro user's), the task list for any other list (a project, a smart list, a tag, a filter, a
   * folder), which adds tasks too.
   */
  BaseListFragment createListFragment(ViewKey key) {
    if (isTrash(key)) {
      return new TrashListFragment();
    }
    if (isCompleted(key)) {
      return new CompletedListFragment();
    }
    if (isCalendarList(key)) {
      // The sidebar's Events row opens the calendar list too.
      return BaseListFragment.withScope(new CalendarListFragment(),
          SpecialListIds.isCalendarId(key.viewId) ? ViewKey.of(SpecialListIds.SCHEDULED_ID) : key);
    }
    if (isCalendarGrid(key)) {
      // The calendar grid is the Pro user's; anyone else gets the Scheduled list.
      if (!syncManager.getAccountManager().getCurrentUser().isCompleted()) {
        return BaseListFragment.withScope(new CalendarListFragment(),
            ViewKey.of(SpecialListIds.SCHEDULED_ID));
      }
      return BaseListFragment.withScope(SpecialListIds.isGridId(key.viewId)
          ? new DayListFragment() : new GridCalendarFragment(), key);
    }
    return HostFragment.newInstance(key);
  }

  /**
   * The list an intent opens: a special list (Trash, Today, ...) comes in the schedule tab's key
   * (fragment 2), any other list in the list tab's key.
   */
  static ViewKey scopeOf(IntentParams item) {
    return item.fragmentId == 2 ? item.secondaryScope : item.primaryScope;
  }

  /** A tag's key carries the Trash's id too (see ViewKey.ofTag); its tag tells it apart. */
  private static boolean isTrash(ViewKey key) {
    return key != null && key.tag == null && SpecialListIds.isTrashSpecialId(key.viewId);
  }

  private static boolean isCalendarList(ViewKey key) {
    return key != null && (SpecialListIds.isCalendarViewSpecialId(key.viewId)
        || SpecialListIds.isCalendarId(key.viewId));
  }

  /** The day list (the grid id) and the one-, three- and seven-day calendar grid. */
  private static boolean isCalendarGrid(ViewKey key) {
    return key != null && (SpecialListIds.isGridId(key.viewId)
        || SpecialListIds.isOneDayCalendarId(key.viewId)
        || SpecialListIds.isThreeDayCalendarId(key.viewId)
        || SpecialListIds.isSevenDayCalendarId(key.viewId));
  }

  private static boolean isCompleted(ViewKey key) {
    return key != null && SpecialListIds.isCompletedListId(key.viewId);
  }

  public void onItemSelected(IntentParams item) {
    hostState = item;
  }

  /**
   * A task of the list was tapped; an event (open mode 2) shows its detail over the list, and back
   * brings the list again.
   */
  public void onItemClick(IntentParams item) {
    onItemSelected(item);
    if (item.openMode == 2) {
      FragmentTransaction tx = fragmentManager.beginTransaction();
      BaseListFragment list = getCurrentFragment();
      if (list != null) {
        tx.hide(list);
      }
      tx.add(R.id.main_pane, CalendarDetailFragment.newInstance(item)).addToBackStack(null);
      commitTransaction(tx);
      return;
    }
    Intent intent = new Intent(activity, TaskActivity.class);
    intent.putExtra("extra_task_context", item);
    activity.startActivity(intent);
  }

  public void openCalendarItem(IntentParams item, Date beyondDate) {
    hostState = item;
  }

  protected void onCalendarItemUpdated(CalendarDetailFragment item) {
  }

  public boolean isDetailVisible() {
    return detailFragment != null && detailFragment.isAdded() && !detailFragment.isHidden()
        && detailFragment.getTaskId() != -1L;
  }

  public boolean isCalendarDetailShowing() {
    return findCalendarDetail() != null;
  }

  private CalendarDetailFragment findCalendarDetail() {
    for (Fragment fragment : fragmentManager.getFragments()) {
      if (fragment instanceof CalendarDetailFragment && fragment.isAdded()) {
        return (CalendarDetailFragment) fragment;
      }
    }
    return null;
  }

  public BaseListFragment getCurrentFragment() {
    Fragment fragment = fragmentManager.findFragmentById(R.id.main_pane);
    return fragment instanceof BaseListFragment ? (BaseListFragment) fragment : null;
  }

  /** The detail fragment is the host of the task's editors. */
  public DetailHostFragment getDetailHost() {
    return detailFragment;
  }

  void commitTransaction(FragmentTransaction tx) {
    if (!tx.isEmpty()) {
      tx.commitAllowingStateLoss();
    }
  }

  /** Removes the calendar detail, if one is shown, in the given transaction. */
  void removeFragment(FragmentTransaction tx) {
    CalendarDetailFragment fragment = findCalendarDetail();
    if (fragment != null) {
      tx.remove(fragment);
    }
  }

  /**
   * Marks the shown item so that a sync that removes it closes the pane.
   */
  void scheduleAutoHide(long id) {
    autoHideId = id;
  }

  void resetOverPane() {
    autoHideId = -1L;
  }

  void setMainPaneVisibility(int visibility, boolean animate) {
    final View mainPane = activity.findViewById(R.id.main_pane);
    if (mainPane == null || mainPane.getVisibility() == visibility) {
      return;
    }
    if (animate && visibility == View.VISIBLE) {
      mainPane.setAlpha(0f);
      mainPane.setVisibility(View.VISIBLE);
      mainPane.animate().alpha(1f).setDuration(300L).start();
    } else {
      mainPane.setVisibility(visibility);
    }
  }

  /**
   * After a sync the list is reloaded; a shown task is reloaded too, or closed when the sync
   * removed it.
   */
  void refreshAfterSync() {
    activity.refreshTaskList(false);
    if (isDetailVisible()) {
      Task2 task = syncManager.getTaskService().getTaskById(detailFragment.getTaskId());
      if (task == null || task.getDeleted() != 0) {
        detailFragment.hideDetail();
        resetOverPane();
      } else {
        detailFragment.refreshTask();
      }
    }
  }

  public void onSyncStart() {
    activity.refreshTaskList(true);
  }

  public void onSyncStatusChanged() {
  }

  public void onSyncFinish() {
    refreshAfterSync();
  }

  public void onSyncCancel() {
  }

  /**
   * The view mode that back leads to; the phone always shows the list (mode 2).
   */
  public int resolveBackMode() {
    return 2;
  }

  /** The phone edits dates in the task screen. */
  public void showDueDateDialog(Task2 task) {
    Intent intent = new Intent(activity, TaskActivity.class);
    intent.putExtra("extra_task_context",
        new IntentParams(Intent.ACTION_VIEW, task.getId(), hostState.primaryScope));
    activity.startActivity(intent);
  }

  public boolean isPaneVisible() {
    return false;
  }

  // Pane hooks; only the tablet has panes.

  public void onOverPaneSwiped() {
  }

  public void onOverPaneHidden() {
  }

  public void onAnimatingChanged(boolean visible) {
  }

  public void onPaneOffsetChanged(int fromPos, int toPos) {
  }

  public void onOverPaneCloseRequested() {
  }

  public void onTaskOpened(DueDataSetModel task, boolean notify, boolean deleteCalLogic) {
  }

  // Changes made by the date picker of the detail pane.

  public void onCustomDateChanged(long taskId, String reminder) {
  }

  public void onCustomDateChanged(long dueDate, Constants.TaskKind kind, String extraReminder) {
  }

  public void onTaskDueDateChanged(long dueDate) {
    activity.refreshTaskList(false);
  }

  public void onProjectMoved(long projectId) {
    activity.refreshTaskList(false);
  }

  public void onTaskPriorityChanged(long taskId) {
    activity.refreshTaskList(false);
  }

  public void onTaskStatusChanged(long taskId) {
    activity.refreshTaskList(false);
  }

  public void onTaskChanged(long dueDate, DueData changed) {
  }
}
