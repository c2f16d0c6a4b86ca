/*
 * Robolectric tests of the navigation tabs. The first adds a pomo tab to the launched main screen
 * and starts a pomo through the Pomodoro screen and its timer service. It then moves the looper's
 * clock two seconds and checks that the tab hides its icon and shows its progress. The second sets
 * a row's tabs twice and checks that only the second set is left as children.
 */
package com.selsatix.task.view.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.ListDriver.idle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.PomodoroActivity;
import com.selsatix.task.duedate.PomodoroPrefs;
import com.selsatix.task.pomodoro.PomodoroManager;
import com.selsatix.task.pomodoro.service.PomodoroTimeService;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Singletons;
import start.StartApp;

/** The timer's classes and the tab read the clock that the looper's idleFor moves on. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.selsatix.task.pomodoro", "com.selsatix.task.activity.Pomodoro",
    "com.selsatix.task.duedate.PomodoroPrefs", "com.selsatix.task.view.navigation"})
public class PomoNavigationItemViewTest {

  @Before
  public void forgetTheLastApplicationsStores() throws Exception {
    // Runs before each test so the pomo prefs and manager kept from an earlier test's application
    // are not reused; pomo state left over could make the progress visible before any pomo starts.
    Singletons.forget(PomodoroPrefs.class, PomodoroManager.class);
  }

  /** The pomo tab shows its icon while no pomo runs, and the progress while one counts down. */
  @Test
  public void thePomoTabShowsTheProgressOfTheRunningPomo() throws Exception {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    Activity main = StartApp.launch();
    BaseNavigationItemView tab = BaseNavigationItemView.create(main, R.id.navigation_pomo_id,
        R.string.ic_svg_slide_menu_start_pomo, R.string.ic_svg_slide_menu_start_pomo, 0, 0);
    main.addContentView(tab, new ViewGroup.LayoutParams(100, 100));
    View progress = tab.findViewById(R.id.roundProgressBar);
    View icon = tab.findViewById(R.id.icon);
    // No pomo has started yet, so only the icon may show.
    assertEquals(View.GONE, progress.getVisibility());

    Intent start = new Intent(app, PomodoroActivity.class);
    // With this extra, the screen's setup starts the pomo at once; that starts the timer service,
    // which is built next from the started intent and given one start command.
    start.putExtra("is_immediately_start", true);
    Robolectric.buildActivity(PomodoroActivity.class, start).setup();
    Robolectric.buildService(PomodoroTimeService.class, shadowOf(app).getNextStartedService())
        .create().startCommand(0, 1);
    // Moves the main looper's clock on by 2000 ms so the timer's ticks reach the tab.
    idle(2000);

    assertEquals(View.VISIBLE, progress.getVisibility());
    assertEquals(View.GONE, icon.getVisibility());
  }

  /** Setting the tabs again replaces the first ones, and the row measures the new ones. */
  @Test
  public void settingTheTabsAgainReplacesTheFirstOnes() throws Exception {
    Activity main = StartApp.launch();
    HorizontalNavigationItemLayout row = new HorizontalNavigationItemLayout(main);
    // Both rounds add the same two tabs; if setItems appended instead of replacing, the row would
    // hold four children.
    for (int round = 0; round < 2; round++) {
      row.setItems(java.util.Arrays.asList(
          BaseNavigationItemView.create(main, 1, R.string.add_task, R.string.add_task, 0, 0),
          BaseNavigationItemView.create(main, 2, R.string.add_task, R.string.add_task, 0, 0)));
    }
    // The width is exactly 400; a height spec of 0 is UNSPECIFIED with size 0. Measuring here uses
    // the tabs that replaced the first ones.
    row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0);
    assertEquals(2, row.getChildCount());
  }
}
