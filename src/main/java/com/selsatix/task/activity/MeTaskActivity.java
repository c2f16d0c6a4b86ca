package com.selsatix.task.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.LockCommonActivity;
import com.selsatix.task.activity.preference.SettingsPreferences;
import com.selsatix.task.activity.quickdate.BaseListFragment;
import com.selsatix.task.activity.quickdate.HostFragment;
import com.selsatix.task.activity.statistics.UserStatisticsActivity;
import com.selsatix.task.addkey.BaseShareController;
import com.selsatix.task.addkey.GridCalendarFragment;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.habit.HabitListActivity;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.reminder.ReminderManager;
import com.selsatix.task.resources.R;
import com.selsatix.task.sync.SyncManager;
import com.selsatix.task.utils.ActivityUtils;
import com.selsatix.task.utils.ThemeUtils;

/**
 * The main screen and launcher: the task lists, with the current list (the Inbox at first start)
 * in a {@link HostFragment}. What it shows comes from its intent through
 * {@link IntentParams#fromIntent}: the launcher and the widgets' list clicks (MAIN), a task of a
 * widget (VIEW) and text shared into the app. A phone lays it out with a {@link BaseController},
 * a tablet with a {@link TwoPaneController}.
 */
public class MeTaskActivity extends LockCommonActivity {

  IntentParams intentParams;
  BaseController controller;
  /** A sync that ends while the screen shows reloads what it shows. */
  private final SyncManager.SyncListener syncListener = context -> controller.onSyncFinish();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    intentParams = IntentParams.fromIntent(getIntent());
    controller = ActivityUtils.isTablet(this) ? new TwoPaneController(this)
        : new BaseController(this);
    setContentView(controller.getLayoutId());
    controller.onViewReady();
    controller.restoreViewMode(savedInstanceState);
    if (savedInstanceState == null) {
      controller.openItem(intentParams);
      controller.openDefaultPage();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    intentParams = IntentParams.fromIntent(intent);
    controller.hostState = intentParams;
    controller.openItem(intentParams);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Only the tablet's controller subscribes to events (the end drawer).
    if (controller instanceof TwoPaneController) {
      EventBusHelper.register(controller);
    }
    SelsaTixApplicationBase.getInstance().getSyncManager().addListener(syncListener);
  }

  @Override
  protected void onStop() {
    SelsaTixApplicationBase.getInstance().getSyncManager().removeListener(syncListener);
    EventBusHelper.unregister(controller);
    super.onStop();
  }

  /**
   * The device calendar's events may have changed while the screen was away (the calendars chosen
   * in SystemCalendarEditActivity, the calendar program): their reminders are set again. The
   * account syncs: it sends the edits made here and in the task screen, and takes in the server's.
   */
  @Override
  protected void onResume() {
    super.onResume();
    controller.onResume();
    ReminderManager.getInstance().refreshEventReminders();
    requestSync(0);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    controller.saveViewMode(outState);
  }

  @Override
  public void onBackPressed() {
    if (!controller.onBackPressed()) {
      super.onBackPressed();
    }
  }

  /**
   * The habits, while the habit tab is enabled, the statistics and the settings.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if (PreferencesHelper2.isHabitEnabled()) {
      menu.add(Menu.NONE, R.id.menu_habits, 10, R.string.habits);
    }
    menu.add(Menu.NONE, R.id.menu_statistics, 15, R.string.statistics);
    menu.add(Menu.NONE, R.id.menu_settings, 20, R.string.settings);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * The action bar's home button opens the sidebar.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home && controller.toggleDrawer()) {
      return true;
    }
    if (item.getItemId() == R.id.menu_habits) {
      startActivity(new Intent(this, HabitListActivity.class));
      return true;
    }
    if (item.getItemId() == R.id.menu_statistics) {
      startActivity(new Intent(this, UserStatisticsActivity.class));
      return true;
    }
    if (item.getItemId() == R.id.menu_settings) {
      startActivity(new Intent(this, SettingsPreferences.class));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return controller.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
  }

  /**
   * Opens a task of the list: in its own screen on a phone, in the detail pane on a tablet.
   */
  public void openTask(IntentParams item) {
    controller.onItemClick(item);
  }

  public void refreshTaskList() {
    refreshTaskList(false);
  }

  /**
   * Reloads the shown list. With resetSelection a batch selection ends first (a sync may have
   * changed the rows it points at).
   */
  public void refreshTaskList(boolean resetSelection) {
    BaseListFragment fragment = controller.getCurrentFragment();
    if (fragment instanceof HostFragment) {
      ((HostFragment) fragment).refreshList(resetSelection);
    } else if (fragment instanceof GridCalendarFragment || fragment instanceof BaseShareController) {
      fragment.refreshList();
    }
  }

  /**
   * A drag moved tasks to other dates or lists: the list is reloaded and the change is sent at the
   * next sync.
   */
  public void refreshAfterDrop() {
    SelsaTixApplicationBase.getInstance().setNeedSync(true);
    refreshTaskList(false);
  }

  /**
   * Asks the application for a background sync.
   */
  public void requestSync(int type) {
    SelsaTixApplicationBase.getInstance().tryToBackgroundSync();
  }
}
