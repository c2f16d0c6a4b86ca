package com.selsatix.task.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selsatix.task.duedate.ActionNames;

import java.util.Calendar;

/**
 * Keeps the date widgets (week, three days) on the current day: each update sets the one alarm
 * that sends the widgets' update broadcast at the next midnight.
 */
public final class AppWidgetUpdater {

  private AppWidgetUpdater() {
  }

  public static void onWidgetUpdate(Context context) {
    Calendar midnight = Calendar.getInstance();
    midnight.add(Calendar.DAY_OF_YEAR, 1);
    midnight.set(Calendar.HOUR_OF_DAY, 0);
    midnight.set(Calendar.MINUTE, 0);
    midnight.set(Calendar.SECOND, 0);
    midnight.set(Calendar.MILLISECOND, 0);
    Intent intent = new Intent(ActionNames.getWidgetUpdateAction());
    intent.setPackage(context.getPackageName());
    PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.set(AlarmManager.RTC, midnight.getTimeInMillis(), operation);
  }
}
