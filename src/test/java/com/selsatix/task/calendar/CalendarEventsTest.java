/*
 * Checks how device, subscribed and bound calendars reach the main screen. start() launches the
 * app and uses the DeviceCalendar helper to add one noon event on each of two device calendars.
 * These events show only after DeviceCalendar.turnOn. Tests open the Today and scheduled lists,
 * the sidebar and the per-calendar settings screens, and compare titles as a bracketed string;
 * tapEvent opens an event's detail fragment in the main pane. The last test checks account
 * visibility through the services alone. PreferencesHelper caches calendarListTabEnabled, so the
 * @After hook clears it.
 */
package com.selsatix.task.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ListDriver.openList;
import static start.ListDriver.titles;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.CalendarDetailFragment;
import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.addkey.CalendarListFragment;
import com.selsatix.task.calendar.view.SystemCalendarEditActivity;
import com.selsatix.task.calendar.view.URLCalendarEditActivity;
import com.selsatix.task.data.CalendarSubscribeProfile;

import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.network.sync.model.BindCalendarAccount;
import com.selsatix.task.network.sync.model.CalendarInfo;
import com.selsatix.task.service.CalendarAccountService;
import com.selsatix.task.service.CalendarEventService;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.SpecialListIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import start.DeviceCalendar;
import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventsTest {

  /**
   * 12 h x 60 min x 60 s x 1000 ms = 43,200,000 ms; added to a day's start, it places an event at
   * midday.
   */
  private static final long NOON = 12 * 60 * 60 * 1000L;

  /** The setting read once per process goes back to being read from this test's files. */
  @After
  public void forgetTheSetting() {
    // Setting null makes the next read load the value again instead of reusing the one from an
    // earlier test.
    PreferencesHelper.getInstance().calendarListTabEnabled = null;
  }

  @Test
  public void theCalendarSwitchShowsTwoCalendarsEventsInTodayAndTheCalendarList()
      throws Exception {
    Activity main = start();
    // Before turnOn the Today list is empty, although both events exist.
    assertEquals("[]", titles(open(main, SpecialListIds.TODAY_LIST_ID)));

    DeviceCalendar.turnOn(main);
    assertEquals("[Gym, Standup]", titles(open(main, SpecialListIds.TODAY_LIST_ID)));
    // The scheduled list shows the same two events as Today, since both fall on today.
    assertEquals("[Gym, Standup]", titles(open(main, SpecialListIds.SCHEDULED_ID)));
  }

  @Test
  public void theSidebarsEventsRowOpensTheCalendarList() throws Exception {
    Activity main = start();
    DeviceCalendar.turnOn(main);
    RecyclerView sidebar = openSidebar(main);
    // The row is found by the app's own events string, not by a fixed word.
    ListDriver.rowOf(sidebar, main.getString(R.string.events)).performClick();
    // The drawer slides shut.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    // The main pane now holds CalendarListFragment, which lists the same two events.
    assertTrue(((FragmentActivity) main).getSupportFragmentManager()
        .findFragmentById(R.id.main_pane) instanceof CalendarListFragment);
    assertEquals("[Gym, Standup]", titles(main));
  }

  @Test
  public void aCalendarsSidebarRowOpensItsSettingsWhereHidingItTakesItsEventsAway()
      throws Exception {
    Activity start = start();
    DeviceCalendar.turnOn(start);
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    CalendarSubscribeProfile holidays = new CalendarSubscribeProfile();
    // The profile's user id is the current user's title, the same value the other tests use as
    // user id.
    holidays.userId = app.getAccountManager().getCurrentUser().title;
    holidays.name = "Holidays";
    holidays.url = "webcal://calendar.example/holidays.ics";
    // addProfile assigns holidays.id, which the settings intent is expected to carry below.
    app.getCalendarSubscribeProfileService().profiles.addProfile(holidays);
    // The controller is kept so the screen can be paused and resumed after the settings change.
    ActivityController<MeTaskActivity> main = ListDriver.openListController(start,
        new Intent().putExtra("extra_name_project_id", SpecialListIds.TODAY_LIST_ID));

    RecyclerView sidebar = openSidebar(main.get());
    ListDriver.rowOf(sidebar, "Holidays").performClick();
    Intent subscribed = shadowOf(main.get()).getNextStartedActivity();
    assertEquals(URLCalendarEditActivity.class.getName(), subscribed.getComponent().getClassName());
    // The -1 default makes a missing extra fail the check.
    assertEquals((long) holidays.id, subscribed.getLongExtra("extra_calendar_sid", -1));

    sidebar = openSidebar(main.get());
    View home = ListDriver.rowOf(sidebar, "Home");
    // Home's count is 1, for its one event today (Gym).
    assertEquals("1", ((TextView) home.findViewById(R.id.task_count)).getText().toString());
    home.performClick();
    Activity settings = Robolectric.buildActivity(SystemCalendarEditActivity.class,
        shadowOf(main.get()).getNextStartedActivity()).setup().get();
    // Option 2 removes Home's events from the Today list as well, leaving only Standup.
    DeviceCalendar.choose(settings, "Home", 2);
    // Pausing and resuming makes the main screen reload its list with the changed setting.
    main.pause().resume();
    assertEquals("[Standup]", titles(main.get()));
  }

  @Test
  public void anEventTappedInTodayOrTheCalendarListShowsItsDetailOverTheList() throws Exception {
    Activity start = start();
    DeviceCalendar.turnOn(start);
    Activity main = open(start, SpecialListIds.TODAY_LIST_ID);
    assertEquals("Gym", tapEvent(main, "Gym"));
    // Going back pops the detail, and the list fragment shows again with both rows.
    main.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(((FragmentActivity) main).getSupportFragmentManager()
        .findFragmentById(R.id.main_pane).isVisible());
    assertEquals("[Gym, Standup]", titles(main));

    assertEquals("Standup", tapEvent(open(start, SpecialListIds.SCHEDULED_ID), "Standup"));
  }

  @Test
  public void aBoundAccountIsVisibleWhileAnyOfItsCalendarsIsShown() throws Exception {
    StartApp.launch();
    String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    CalendarAccountService accounts = new CalendarAccountService();
    // work has one calendar with status 0 and one with status 1; home has two with status 0.
    accounts.saveAccountWithCalendars(boundAccount("work", 0, 1));
    accounts.saveAccountWithCalendars(boundAccount("home", 0, 0));
    CalendarEventService events = new CalendarEventService();
    // An account counts as visible when any of its calendars has a nonzero status.
    assertTrue(events.isCalendarVisible(userId, "work"));
    assertFalse(events.isCalendarVisible(userId, "home"));
  }

  /** A bound calendar account with one calendar per visible status given. */
  private static BindCalendarAccount boundAccount(String sid, int... visibleStatuses) {
    // Each calendar's sid is the account sid plus its index (work0, work1); the boolean argument
    // is true for any nonzero status.
    BindCalendarAccount account = new BindCalendarAccount();
    account.setSid(sid);
    List<CalendarInfo> calendars = new ArrayList<>();
    for (int status : visibleStatuses) {
      calendars.add(new CalendarInfo(null, sid + calendars.size(), null, null, sid, null, null,
          status != 0, status));
    }
    account.setCalendars(calendars);
    return account;
  }

  /** Taps the event's row in the main screen's list; gives the title its detail shows. */
  private static String tapEvent(Activity main, String title) {
    RecyclerView list = main.findViewById(R.id.list);
    // Measuring and laying out at a fixed 1000x2000 makes the RecyclerView create child rows;
    // without a layout there are no children to find.
    list.measure(0, 0);
    list.layout(0, 0, 1000, 2000);
    ListDriver.row(list, title).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Fragment shown = ((FragmentActivity) main).getSupportFragmentManager()
        .findFragmentById(R.id.main_pane);
    // The detail replaces the list in main_pane, so its title is read from that fragment's view.
    assertTrue(shown instanceof CalendarDetailFragment);
    return ((TextView) shown.requireView().findViewById(R.id.event_title)).getText().toString();
  }

  /** The action bar's home button opens the sidebar. */
  private static RecyclerView openSidebar(Activity main) {
    // A RoboMenuItem with the home id stands in for a tap on the action bar's home button.
    main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    shadowOf(Looper.getMainLooper()).idle();
    return main.findViewById(R.id.sidebar_list);
  }

  /** The app started, with two device calendars that each have an event at noon today. */
  private static Activity start() throws Exception {
    Activity main = StartApp.launch();
    DeviceCalendar.install();
    // Day offset 0 is the start of today, so both events fall at today's noon.
    long today = DateUtils.getDayStartDate(0).getTime();
    DeviceCalendar.event(DeviceCalendar.calendar("Work"), "Standup", today + NOON, false);
    DeviceCalendar.event(DeviceCalendar.calendar("Home"), "Gym", today + NOON, false);
    return main;
  }

  /** Opens the main screen on a list the way widgets do. */
  private static Activity open(Activity main, long listId) {
    return openList(main, new Intent().putExtra("extra_name_project_id", listId));
  }
}
