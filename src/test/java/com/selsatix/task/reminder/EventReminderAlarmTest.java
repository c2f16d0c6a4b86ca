/*
 * Checks reminders for events read from the device calendar. A fake provider is installed with
 * read permission granted. It holds a timed event an hour ahead and an all-day event tomorrow.
 * Launching the app must schedule an alarm at the timed event's start and one at 09:00 local time
 * for the all-day event. Firing the timed alarm posts a notification numbered with the event id.
 * Delivering the same intent again, or launching again, must not remind a second time.
 */
package com.selsatix.task.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selsatix.task.service.CalendarReminderService;
import com.selsatix.task.utils.DateUtils;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import start.DeviceCalendar;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class EventReminderAlarmTest {

  @Test
  public void aShownDeviceEventRemindsOnceAtItsStartAnAllDayOneAtNine() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    DeviceCalendar.install();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_CALENDAR);
    long work = DeviceCalendar.calendar("Work");
    // Current time is cut down to a whole minute and one hour is added; e.g. 10:17:42.5 becomes
    // 10:17:00 and then 11:17:00, a start the assertion below compares to the millisecond.
    long start = System.currentTimeMillis() / 60000 * 60000 + 3600000;
    long standup = DeviceCalendar.event(work, "Standup", start, false);
    // An all-day event of the provider starts at midnight UTC of its day.
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.setTime(DateUtils.getDayStartDate(1));
    // clear resets every field of the UTC calendar, so setting only year, month and day leaves
    // midnight UTC of tomorrow's local date.
    Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    utc.clear();
    utc.set(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
        tomorrow.get(Calendar.DAY_OF_MONTH));
    long holiday = DeviceCalendar.event(work, "Holiday", utc.getTimeInMillis(), true);
    StartApp.launch();

    // tomorrow already holds local midnight, so setting hour 9 makes 09:00 local: the all-day
    // reminder follows the local day, not the UTC instant the event is stored at.
    tomorrow.set(Calendar.HOUR_OF_DAY, 9);
    assertEquals(tomorrow.getTimeInMillis(), alarmOf(holiday).triggerAtTime);
    ScheduledAlarm alarm = alarmOf(standup);
    assertEquals(start, alarm.triggerAtTime);

    // It fires: the event's notification, with the id the event's (a device event has no uid).
    Intent fired = shadowOf(alarm.operation).getSavedIntent();
    new TaskAlertReceiver().onReceive(app, fired);
    NotificationManager manager =
        (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    ShadowNotificationManager notifications = shadowOf(manager);
    // Lookup uses a null tag and the event id cast to int as the notification id.
    Notification notification = notifications.getNotification(null, (int) standup);
    assertEquals("Standup", notification.extras.getString(Notification.EXTRA_TITLE));

    // Fired once: neither a second delivery nor the next start reminds again.
    manager.cancelAll();
    new TaskAlertReceiver().onReceive(app, fired);
    assertNull(notifications.getNotification(null, (int) standup));
    StartApp.launch();
    // Exactly two stored reminders, one per event, are expected after the second launch, so the
    // relaunch must add none.
    assertEquals(2, new CalendarReminderService().getAllReminders().size());
  }

  /**
   * Returns the first alarm whose saved intent carries reminder_event_id equal to the given id,
   * skipping alarms without a pending intent; the default of -1 keeps alarms without the extra
   * from matching. It returns null when nothing matches.
   */
  private static ScheduledAlarm alarmOf(long eventId) {
    AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.ALARM_SERVICE);
    for (ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
      if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent()
          .getLongExtra("reminder_event_id", -1L) == eventId) {
        return alarm;
      }
    }
    return null;
  }
}
