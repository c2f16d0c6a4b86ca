/*
 * Handles queued sync work: each message carries the intent forwarded by the alarm receiver, whose
 * intent_action extra selects a background sync, a schedule update, or neither. Push registration
 * is attempted for every message that passes the early checks. The repeating alarm it sets targets
 * AutoSyncTaskScheduler, closing the loop. onCreate fills the application, alarm and push fields
 * that the other methods rely on.
 */
package com.selsatix.task.activity.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.ActionNames;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.common.AbstractIntentService;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.push.PushLog;
import com.selsatix.task.push.PushManager;

public class AutoSyncTaskService extends AbstractIntentService {
  private static final String TAG = AutoSyncTaskService.class.getSimpleName();

  private SelsaTixApplicationBase application;
  private AlarmManager alarmManager;
  private PushManager pushManager;

  public AutoSyncTaskService() {
    super(AutoSyncTaskService.class.getName());
  }

  /**
   * Replaces any existing sync alarm with one that fires first a minute from now and then every
   * period milliseconds; a one-hour period fires at +1 min, +61 min, +121 min.
   */
  private void updateSchedule(long period) {
    if (alarmManager == null) {
      AppLog.logWarning(TAG, "AutoSyncTaskScheduler() cannot get AlarmManager");
      return;
    }

    try {
      Intent intent = new Intent(ActionNames.getAutoSyncAction());
      intent.setClass(this, AutoSyncTaskScheduler.class);

      cancelAlarmSchedule();

      PendingIntent operation = PendingIntent.getBroadcast(application, 0, intent, 0);
      alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, period, operation);
    } catch (Exception e) {
      AppLog.logError(TAG, e.getMessage(), e);
    }
  }

  private void cancelAlarmSchedule() {
    if (alarmManager == null) {
      AppLog.logWarning(TAG, "scheduleNextAlarmCheck() cannot get AlarmManager");
      return;
    }

    Intent alarmIntent = new Intent(ActionNames.getAutoSyncAction());
    alarmIntent.setClass(this, AutoSyncTaskScheduler.class);

    // FLAG_NO_CREATE returns null when no matching alarm intent exists, so cancel is only called
    // for an alarm that was set.
    PendingIntent alarmOp = PendingIntent.getBroadcast(application, 0, alarmIntent, PendingIntent.FLAG_NO_CREATE);

    if (alarmOp != null) {
      alarmManager.cancel(alarmOp);
    }
  }

  @Override
  public void processMessage(Message msg) {
    AppLog.logTrace("AutoSyncTaskService.msg = " + msg);

      // While the current user is marked urgent nothing runs, not even push registration.
      if (application.getAccountManager().getCurrentUser().isUrgent()) {
          return;
      }

    Intent intent = (Intent) msg.obj;
    Bundle extras = intent.getExtras();
    if (extras == null) {
      return;
    }
    String action = extras.getString("intent_action");
    PushLog.log("$tryToRegisterPush>>>>>");
    if(ActionNames.getAutoSyncAction().equals(action)) {
      PushLog.log("toSync");
      toSync();
    }
    // Push registration is retried whatever the action is, including actions that match neither
    // branch.
    pushManager.tryToRegisterPush();
    PushLog.log("$tryToRegisterPush");
    
    if(ActionNames.getUpdateAutoSyncScheduleAction().equals(action)) {
        PushLog.log("UpdateSchedule to 1 hour");
      // change to pure background mode, then the sync time changes to 12 hours
      boolean pureBgMode = PreferencesHelper.getInstance().getBoolean4("prefkey_pure_background", false);
      updateSchedule(pureBgMode ? AlarmManager.INTERVAL_HOUR * 12 : AlarmManager.INTERVAL_HOUR);
    }
  }

  private void toSync() {
    application.tryToBackgroundSync();
  }

  @Override
  public void onCreate() {
    AppLog.logDebug(TAG, "onCreate");
    super.onCreate();
    // These fields must be set before any message is processed, since processMessage and
    // updateSchedule dereference them.
    application = SelsaTixApplicationBase.getInstance();
    alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    pushManager = application.getPushManager();
  }
}
