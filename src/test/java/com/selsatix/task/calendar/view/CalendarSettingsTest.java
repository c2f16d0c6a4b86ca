/*
 * Checks the calendar settings screens. The first test grants calendar read permission and adds a
 * noon event on each of two device calendars. It then uses SystemCalendarEditActivity to move Home
 * from shown everywhere, to calendar only (gone from Today, still in the scheduled list), to
 * hidden from both. The second test stores a subscription profile and one event tomorrow, then
 * uses URLCalendarEditActivity to hide it, show it again and unsubscribe. It checks visibleStatus,
 * the scheduled list and the stored profiles each time.
 */
package com.selsatix.task.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ListDriver.openList;
import static start.ListDriver.titles;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.CalendarSubscribeProfile;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.SpecialListIds;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.DeviceCalendar;
import start.ListDriver;

@RunWith(RobolectricTestRunner.class)
public class CalendarSettingsTest {

  /**
   * 43,200,000 ms, which places an event at midday when added to a day's start.
   */
  private static final long NOON = 12 * 60 * 60 * 1000L;

  @After
  public void forgetTheSetting() {
    // Clears the cached setting so the next test reads it from its own files.
    PreferencesHelper.getInstance().calendarListTabEnabled = null;
  }

  @Test
  public void theChosenDeviceCalendarsShowInTheTodayListAndTheCalendarList() throws Exception {
    Activity start = ListDriver.startWithCalendarList();
    DeviceCalendar.install();
    // The permission is granted on the application before any list reads device calendars.
    shadowOf(SelsaTixApplicationBase.getInstance()).grantPermissions(
        Manifest.permission.READ_CALENDAR);
    long work = DeviceCalendar.calendar("Work");
    long home = DeviceCalendar.calendar("Home");
    long today = DateUtils.getDayStartDate(0).getTime();
    DeviceCalendar.event(work, "Standup", today + NOON, false);
    DeviceCalendar.event(home, "Gym", today + NOON, false);
    assertEquals("[Gym, Standup]", titles(open(start, SpecialListIds.TODAY_LIST_ID)));

    // Home is set to show in the calendar only.
    Activity settings = Robolectric.buildActivity(SystemCalendarEditActivity.class).setup().get();
    // Option 1 is calendar only, shown by the subtitle checked next.
    DeviceCalendar.choose(settings, "Home", 1);
    assertEquals("Show in calendar only", subtitle(settings, "Home"));

    assertEquals("[Standup]", titles(open(start, SpecialListIds.TODAY_LIST_ID)));
    // Calendar only keeps Gym in the scheduled list while Today drops it.
    assertEquals("[Gym, Standup]", titles(open(start, SpecialListIds.SCHEDULED_ID)));

    // Option 2 also removes Home from the scheduled list.
    DeviceCalendar.choose(settings, "Home", 2);
    assertEquals("[Standup]", titles(open(start, SpecialListIds.SCHEDULED_ID)));
  }

  @Test
  public void aSubscribedCalendarIsShownHiddenAndUnsubscribed() throws Exception {
    Activity start = ListDriver.startWithCalendarList();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    CalendarSubscribeProfile profile = new CalendarSubscribeProfile();
    profile.userId = app.getAccountManager().getCurrentUser().title;
    profile.name = "Holidays";
    profile.url = "webcal://calendar.example/holidays.ics";
    app.getCalendarSubscribeProfileService().profiles.addProfile(profile);
    // The SUBSCRIBE event is tied to the profile through calendarId, which addProfile set.
    CalendarEvent event = new CalendarEvent(Constants.CalendarEventType.SUBSCRIBE);
    event.setTitle("Feast");
    event.setCalendarId(profile.id);
    event.setUserId(profile.userId);
    // It falls tomorrow from 12:00 to 13:00 (3,600,000 ms is one hour), so it appears in the
    // scheduled list.
    event.setDueStart(new Date(DateUtils.getDayStartDate(1).getTime() + NOON));
    event.setDueEnd(new Date(DateUtils.getDayStartDate(1).getTime() + NOON + 3600000));
    app.getDaoSession().getCalendarEventDao().insert(event);
    assertEquals("[Feast]", titles(open(start, SpecialListIds.SCHEDULED_ID)));

    Intent intent = new Intent(app, URLCalendarEditActivity.class)
        .putExtra("extra_calendar_sid", (long) profile.id);
    Activity settings = Robolectric.buildActivity(URLCalendarEditActivity.class, intent)
        .setup().get();
    // For a subscription, option 2 shows Hide and stores visibleStatus 0.
    DeviceCalendar.choose(settings, "Holidays", 2);
    assertEquals("Hide", subtitle(settings, "Holidays"));
    assertEquals(0, app.getCalendarSubscribeProfileService().getSubscribeProfile(profile.id)
        .visibleStatus);
    assertEquals("[]", titles(open(start, SpecialListIds.SCHEDULED_ID)));

    // Option 0 makes the event show again.
    DeviceCalendar.choose(settings, "Holidays", 0);
    assertEquals("[Feast]", titles(open(start, SpecialListIds.SCHEDULED_ID)));

    DeviceCalendar.tap(settings, "Unsubscribe");
    ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(settings.isFinishing());
    assertEquals("[]", titles(open(start, SpecialListIds.SCHEDULED_ID)));
    assertEquals(0, app.getCalendarSubscribeProfileService()
        .getSubscribeProfiles(profile.userId).size());
  }

  /**
   * Returns the second text of the first laid-out row whose first text matches the title, or null
   * when none matches; each row must be a ViewGroup with text views at children 0 and 1.
   */
  private static String subtitle(Activity settings, String title) {
    RecyclerView list = settings.findViewById(R.id.list);
    // Layout at a fixed 1000x2000 creates the rows; an unlaid list has no children.
    list.measure(0, 0);
    list.layout(0, 0, 1000, 2000);
    for (int i = 0; i < list.getChildCount(); i++) {
      android.view.ViewGroup row = (android.view.ViewGroup) list.getChildAt(i);
      // contentEquals compares characters, so a styled CharSequence still matches the plain title.
      if (title.contentEquals(((TextView) row.getChildAt(0)).getText())) {
        return ((TextView) row.getChildAt(1)).getText().toString();
      }
    }
    return null;
  }

  /** Opens the main screen on a list the way widgets do. */
  private static Activity open(Activity start, long listId) {
    return openList(start, new Intent().putExtra("extra_name_project_id", listId));
  }
}
