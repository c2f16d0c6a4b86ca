package com.selsatix.task.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PreferencesHelper;

import java.util.Calendar;

/**
 * Fires once a day at the user's daily reminder time, sends the daily summary and sets the alarm
 * for the next day.
 */
public class DailyReminderReceiver extends BroadcastReceiver {

  public static final String ACTION_DAILY_REMINDER = "com.selsatix.task.action.DAILY_REMINDER";

  @Override
  public void onReceive(Context context, Intent intent) {
    if (!ACTION_DAILY_REMINDER.equals(intent.getAction())) {
      return;
    }
    SelsaTixApplicationBase.getInstance().sendNotificationDailySummaryBroadcast();
    resetDailyReminder(context);
  }

  /**
   * Cancels the pending alarm, then sets one for the next time the daily reminder time ("HH:mm",
   * today if still ahead, else tomorrow) comes round. A time of "-1" or one that does not parse
   * leaves the reminder off.
   */
  public static void resetDailyReminder(Context context) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    PendingIntent pendingIntent = createPendingIntent(context);
    alarmManager.cancel(pendingIntent);

    String time = PreferencesHelper.getInstance().getDailyReminderTime();
    String[] parts = time.split(":");
    if (parts.length != 2) {
      return;
    }
    int hour;
    int minute;
    try {
      hour = Integer.parseInt(parts[0].trim());
      minute = Integer.parseInt(parts[1].trim());
    } catch (NumberFormatException e) {
      return;
    }

    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, minute);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
      calendar.add(Calendar.DAY_OF_YEAR, 1);
    }
    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
  }

  private static PendingIntent createPendingIntent(Context context) {
    Intent intent = new Intent(ACTION_DAILY_REMINDER);
    intent.setClass(context, DailyReminderReceiver.class);
    return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
