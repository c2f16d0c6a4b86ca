package com.selsatix.task.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.ChecklistReminder;
import com.selsatix.task.data.Task2;
import com.selsatix.task.constant.Constants.NotificationMode;
import com.selsatix.task.duedate.ActionNames;
import com.selsatix.task.duedate.LockNotifier;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.reminder.model.TaskReminder;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.AlarmUtils;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.NotificationHelper;
import com.selsatix.task.utils.NotificationRingtones;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.StringUtils;

import java.util.ArrayList;

/**
 * Schedules alarms for checklist item reminders and builds their notifications, each keyed by the
 * item id and the task id.
 */
public final class ReminderScheduler
{
  final SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
  private final AlarmManager alarmManager = (AlarmManager)application.getSystemService(Context.ALARM_SERVICE);

  public final void showNotification(TaskReminder paramTaskReminder, boolean paramBoolean, String paramString) {
    Notification localNotification = buildNotification(paramTaskReminder, paramBoolean, paramString);
    // The tag is the item id as a string and the id is the task id, so one item shows one
    // notification at a time. ReminderActionHandler.cancelNotification must cancel with the same
    // pair.
    NotificationHelper.notify(localNotification, "" + paramTaskReminder.item.id, paramTaskReminder.task.getId().intValue());
  }

  /**
   * FLAG_NO_CREATE returns null when no matching alarm intent exists, so cancelling an id that was
   * never scheduled does nothing.
   */
  public final void cancelAlarm(long paramLong) {
    PendingIntent localPendingIntent = createTaskAlertIntent(paramLong, PendingIntent.FLAG_NO_CREATE);
    if (localPendingIntent != null)
      alarmManager.cancel(localPendingIntent);
  }

  /**
   * On Android M or later, with exact alarms enabled, an alarm clock is set; its show intent opens
   * the task detail. Otherwise a plain exact alarm is used.
   */
  public final void setAlarm(ChecklistReminder paramChecklistReminder) {
    if (AppLog.enabled)
      AppLog.logItemReminder("Set Reminder " + paramChecklistReminder);
    // FLAG_UPDATE_CURRENT replaces the extras of an alarm already set for this reminder id, so
    // rescheduling keeps one alarm per reminder.
    PendingIntent localPendingIntent = createTaskAlertIntent(paramChecklistReminder.id.longValue(), PendingIntent.FLAG_UPDATE_CURRENT);
    if ((AppUtils.isAndroidMOrLater()) && (PreferencesHelper2.getInstance().getSettings().useExactAlarm)) {
      PendingIntent localPendingIntent1 = createTaskDetailIntent(paramChecklistReminder.taskId);
      AlarmUtils.setAlarmClock(alarmManager, paramChecklistReminder.remindTime.getTime(), localPendingIntent, localPendingIntent1);
      return;
    }

    AlarmUtils.setExactAlarm(alarmManager, paramChecklistReminder.remindTime.getTime(), localPendingIntent);
  }

  private Notification buildNotification(TaskReminder paramTaskReminder, boolean paramBoolean, String paramString)
  {
    Task2 localTask2 = paramTaskReminder.task;
    ChecklistItem2 localChecklistItem2 = paramTaskReminder.item;
    String str1 = resolveTitle(localChecklistItem2.title);
    // With patternlock_popup on, the body is left empty and resolveTitle hides the item title, so
    // the notification never shows task text.
    String str2 = PreferencesHelper.getInstance().getBoolean4("patternlock_popup", false) ? "" : this.application.getString(R.string.notification_item_content, new Object[] { localTask2.getTitle() });
    PendingIntent localPendingIntent1 = createOldClickIntent(localTask2.getId().longValue(), localChecklistItem2.id.longValue());
    PendingIntent localPendingIntent2 = createOldDeleteIntent(localTask2.getId(), localChecklistItem2.id);
    localTask2.getPriority().intValue();
    NotificationCompat.Builder localBuilder = NotificationBuilderFactory.createBuilder(this.application);
    localBuilder.setSmallIcon(R.drawable.g_notification);
    localBuilder.setContentTitle(str1);
    localBuilder.setContentText(StringUtils.emptyIfNull(str2));
    localBuilder.setTicker(str1);
    if (PreferencesHelper.getInstance().getNotificationMode() != NotificationMode.SYSTEM)
      localBuilder.setGroup("com.selsatix.task.group_reminder");
    localBuilder.setContentIntent(localPendingIntent1);
    if (paramTaskReminder.startDate != null)
      localBuilder.setWhen(Math.min(paramTaskReminder.startDate.getTime(), System.currentTimeMillis()));
    localBuilder.setDeleteIntent(localPendingIntent2);
    // The action buttons are left out before Android N and when content is hidden by
    // patternlock_popup.
    if ((AppUtils.isNougatOrLater()) && (!PreferencesHelper.getInstance().getBoolean4("patternlock_popup", false)))
    {
      // Only indices 0, 1 and 3 are read, so this array needs at least four entries. Their order
      // must match the 15-minute, one-hour and tomorrow labels.
      int[] arrayOfInt = this.application.getResources().getIntArray(R.array.snooze_minutes);
      localBuilder.addAction(buildMarkDoneAction(localTask2.getId().longValue(), localChecklistItem2.id.longValue(), R.drawable.notification_mark_done));
      localBuilder.addAction(buildTextAction(localTask2.getId().longValue(), localChecklistItem2.id.longValue(), R.drawable.notification_snooze, this.application.getString(R.string.g_snooze)));
      ArrayList<NotificationCompat.Action> localArrayList = new ArrayList<NotificationCompat.Action>();
      NotificationCompat.Action localAction1 = buildMarkDoneAction(localTask2.getId().longValue(), localChecklistItem2.id.longValue(), R.drawable.notification_mark_done_wear);
      String str3 = this.application.getString(R.string.snooze_15_min);
      String str4 = this.application.getString(R.string.snooze_1_hour);
      String str5 = this.application.getString(R.string.snooze_tomorrow);
      NotificationCompat.Action localAction2 = buildSnoozeAction(localTask2.getId().longValue(), localChecklistItem2.id.longValue(), R.drawable.notification_snooze_wear, arrayOfInt[0], str3);
      NotificationCompat.Action localAction3 = buildSnoozeAction(localTask2.getId().longValue(), localChecklistItem2.id.longValue(), R.drawable.notification_snooze_wear, arrayOfInt[1], str4);
      NotificationCompat.Action localAction4 = buildSnoozeAction(localTask2.getId().longValue(), localChecklistItem2.id.longValue(), R.drawable.notification_snooze_wear, arrayOfInt[3], str5);
      localArrayList.add(localAction1);
      localArrayList.add(localAction2);
      localArrayList.add(localAction3);
      localArrayList.add(localAction4);
      localBuilder.extend(buildWearExtender(localArrayList));
    }
    PreferencesHelper localPreferencesHelper = PreferencesHelper.getInstance();
    // Android reads the pattern as alternating off and on: wait 0 ms, vibrate 100 ms, pause 200
    // ms, vibrate 300 ms. It is used only when paramBoolean is true and the annoying alert is off.
    if ((paramBoolean) && (!localPreferencesHelper.getBoolean4("reminder_annoying_alert", false)))
      localBuilder.setVibrate(new long[] { 0L, 100L, 200L, 300L });
    localBuilder.setColor(-16776961);
    // An ongoing notification cannot be swiped away, so the delete intent then never fires from a
    // swipe.
    if (PreferencesHelper2.getInstance().getSettings().lightsEnabled)
      localBuilder.setOngoing(true);
    // The URI is logged even when silent mode or the annoying alert stops the sound from being
    // set.
    if (!TextUtils.isEmpty(paramString))
    {
      AppLog.logInfo("ChecklistNotification", "sound uri:" + paramString);
      if ((!PreferencesHelper2.getInstance().isSilentMode()) && (!localPreferencesHelper.getBoolean4("reminder_annoying_alert", false)))
        localBuilder.setSound(NotificationRingtones.parseRingtoneUri(paramString));
    }
    return localBuilder.build();
  }

  private NotificationCompat.Action buildMarkDoneAction(long paramLong1, long paramLong2, int paramInt)
  {
    return new NotificationCompat.Action(paramInt, this.application.getString(R.string.g_mark_done), createSingleDoneIntent(paramLong1, paramLong2));
  }

  private NotificationCompat.Action buildTextAction(long paramLong1, long paramLong2, int paramInt, String paramString) {
    return new NotificationCompat.Action(paramInt, paramString, createSnoozeDialogIntent(paramLong1, paramLong2));
  }

  private NotificationCompat.Action buildSnoozeAction(long paramLong1, long paramLong2, int paramInt1, int paramInt2, String paramString)
  {
    return new NotificationCompat.Action(paramInt1, paramString, createSingleSnoozeIntent(paramLong1, paramLong2, paramInt2));
  }

  final PendingIntent createSnoozeDialogIntent(long paramLong1, long paramLong2) {
    Intent localIntent = createAlertActionIntent("snooze_dialog_action", paramLong1, paramLong2);
    // The data is rebuilt from the full intent so that this PendingIntent, with request code 0,
    // does not match the other action intents.
    localIntent.setData(Uri.parse(localIntent.toUri(1)));
    return PendingIntent.getService(this.application, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private PendingIntent createSingleSnoozeIntent(long paramLong1, long paramLong2, int paramInt) {
    Intent localIntent = createAlertActionIntent("single_snooze_action", paramLong1, paramLong2);
    localIntent.putExtra("snooze_minutes", paramInt);
    // The data is encoded again after adding the minutes. Otherwise the 15-minute and one-hour
    // actions would compare equal, and FLAG_UPDATE_CURRENT would give both the last minutes value.
    localIntent.setData(Uri.parse(localIntent.toUri(1)));
    return PendingIntent.getService(this.application, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  final PendingIntent createOldClickIntent(long paramLong1, long paramLong2) {
    return PendingIntent.getService(this.application, 0, createAlertActionIntent("old_click_action", paramLong1, paramLong2), PendingIntent.FLAG_UPDATE_CURRENT);
  }

  final PendingIntent createOldDeleteIntent(long paramLong1, long paramLong2) {
    return PendingIntent.getService(this.application, 0, createAlertActionIntent("old_delete_action", paramLong1, paramLong2), PendingIntent.FLAG_UPDATE_CURRENT);
  }

  final PendingIntent createSingleDoneIntent(long paramLong1, long paramLong2) {
    return PendingIntent.getService(this.application, 0, createAlertActionIntent("single_done_action", paramLong1, paramLong2), PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * All action intents share request code 0. Putting the action and ids into the data URI keeps
   * each item and action in its own PendingIntent.
   */
  private Intent createAlertActionIntent(String paramString, long paramLong1, long paramLong2) {
    Intent localIntent = new Intent();
    localIntent.setClass(this.application, AlertActionService.class);
    localIntent.setAction(paramString);
    localIntent.putExtra("reminder_task_id", paramLong1);
    localIntent.putExtra("reminder_item_id", paramLong2);
    localIntent.setData(Uri.parse(localIntent.toUri(1)));
    return localIntent;
  }

  /**
   * A null or empty title falls back to the app name. Under patternlock_popup a fixed title
   * replaces it.
   */
  final String resolveTitle(String paramString) {
    Resources localResources = this.application.getResources();
    if (PreferencesHelper.getInstance().getBoolean4("patternlock_popup", false))
      return localResources.getString(R.string.reminder_popup_sensitive_title);
    return TextUtils.isEmpty(paramString) ? localResources.getString(R.string.app_name) : paramString;
  }

  private NotificationCompat.Extender buildWearExtender(ArrayList<NotificationCompat.Action> paramArrayList)
  {
    NotificationCompat.WearableExtender localWearableExtender = new NotificationCompat.WearableExtender().addActions(paramArrayList);
    localWearableExtender.setBackground(BitmapFactory.decodeResource(this.application.getResources(), R.drawable.wear_task_background));
    return localWearableExtender;
  }

  /**
   * setAlarm and cancelAlarm both build the intent here, so the action, data and request code
   * match. The request code is the id cast to int, but the full id also goes into the data URI.
   */
  private PendingIntent createTaskAlertIntent(long paramLong, int paramInt) {
    Intent localIntent = new Intent(ActionNames.getAlertAction());
    localIntent.setClass(this.application, TaskAlertReceiver.class);
    localIntent.setDataAndType(ContentUris.withAppendedId(Uri.EMPTY, paramLong), ActionNames.getAlertType());
    return PendingIntent.getBroadcast(this.application, (int)paramLong, localIntent, paramInt);
  }

  /**
   * The request code is the task id cast to int, so details for different tasks do not overwrite
   * each other.
   */
  private PendingIntent createTaskDetailIntent(long paramLong) {
    Intent localIntent = LockNotifier.buildTaskDetailIntent(this.application.getAccountManager().getCurrentUser().title, SpecialListIds.ALL_LIST_ID.longValue(), paramLong);
    return PendingIntent.getActivity(this.application, (int)paramLong, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
