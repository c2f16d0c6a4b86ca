package com.selsatix.task.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;

/**
 * Sets the app's exact alarms, which wake the device at the given time.
 */
public final class AlarmUtils {

  private AlarmUtils() {
  }

  /**
   * An alarm clock, shown to the user as the next alarm; showIntent opens what the alarm is
   * about.
   */
  public static void setAlarmClock(AlarmManager alarmManager, long triggerAtMillis,
      PendingIntent operation, PendingIntent showIntent) {
    alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAtMillis, showIntent), operation);
  }

  /**
   * A plain exact alarm that also fires in Doze from Android M on.
   */
  public static void setExactAlarm(AlarmManager alarmManager, long triggerAtMillis,
      PendingIntent operation) {
    if (AppUtils.isAndroidMOrLater()) {
      alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
    } else {
      alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
    }
  }
}
