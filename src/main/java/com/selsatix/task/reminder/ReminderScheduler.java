/*
 * Posts checklist-item notifications and arms or cancels their alarms with AlarmManager. An alarm
 * is a broadcast PendingIntent to TaskAlertReceiver whose data URI and request code both come from
 * the reminder id. cancelAlarm rebuilds that same intent to find it. Each notification action is a
 * service PendingIntent to AlertActionService carrying task and item id extras, whose data URI
 * encodes the whole intent so actions for different items stay distinct. The application and
 * AlarmManager fields are read by every method.
 */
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

public final class ReminderScheduler
{
  final SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
  /**
   * Looked up once when the scheduler is constructed.
   */
  private final AlarmManager alarmManager = (AlarmManager)application.getSystemService(Context.ALARM_SERVICE);

  public final void showNotification(TaskReminder reminder, boolean vibrate, String soundUri) {
    Notification notification = buildNotification(reminder, vibrate, soundUri);
    NotificationHelper.notify(notification, "" + reminder.item.id, reminder.task.getId().intValue());
  }

  public final void cancelAlarm(long reminderId) {
    // FLAG_NO_CREATE returns null when no matching PendingIntent exists, and then nothing is
    // cancelled; a match needs the same action, data, type, class and request code that setAlarm
    // used.
    PendingIntent alertIntent = createTaskAlertIntent(reminderId, PendingIntent.FLAG_NO_CREATE);
    if (alertIntent != null)
      alarmManager.cancel(alertIntent);
  }

  public final void setAlarm(ChecklistReminder reminder) {
    if (AppLog.enabled)
      AppLog.logItemReminder("Set Reminder " + reminder);
    PendingIntent alertIntent = createTaskAlertIntent(reminder.id.longValue(), PendingIntent.FLAG_UPDATE_CURRENT);
    // On Android M or later with the useExactAlarm setting on, the alarm is set as an alarm clock
    // together with a task-detail activity intent; otherwise it falls back to an exact alarm at
    // the same time.
    if ((AppUtils.isAndroidMOrLater()) && (PreferencesHelper2.getInstance().getSettings().useExactAlarm)) {
      PendingIntent detailIntent = createTaskDetailIntent(reminder.taskId);
      AlarmUtils.setAlarmClock(alarmManager, reminder.remindTime.getTime(), alertIntent, detailIntent);
      return;
    }

    AlarmUtils.setExactAlarm(alarmManager, reminder.remindTime.getTime(), alertIntent);
  }

  private Notification buildNotification(TaskReminder reminder, boolean vibrate, String soundUri)
  {
    Task2 task = reminder.task;
    ChecklistItem2 item = reminder.item;
    String title = resolveTitle(item.title);
    // With the patternlock_popup preference on, the text is empty and resolveTitle returns a
    // generic title, so neither the item nor the task is shown.
    String content = PreferencesHelper.getInstance().getBoolean4("patternlock_popup", false) ? "" : this.application.getString(R.string.notification_item_content, new Object[] { task.getTitle() });
    PendingIntent clickIntent = createOldClickIntent(task.getId().longValue(), item.id.longValue());
    PendingIntent deleteIntent = createOldDeleteIntent(task.getId(), item.id);
    task.getPriority().intValue();
    NotificationCompat.Builder builder = NotificationBuilderFactory.createBuilder(this.application);
    builder.setSmallIcon(R.drawable.g_notification);
    builder.setContentTitle(title);
    builder.setContentText(StringUtils.emptyIfNull(content));
    builder.setTicker(title);
    // Reminders are grouped under one key unless the mode is SYSTEM.
    if (PreferencesHelper.getInstance().getNotificationMode() != NotificationMode.SYSTEM)
      builder.setGroup("com.selsatix.task.group_reminder");
    builder.setContentIntent(clickIntent);
    // Shows the earlier of the start date and now, so a reminder fired before its start never
    // shows a future time; for example a 10:00 start fired at 09:58 shows 09:58.
    if (reminder.startDate != null)
      builder.setWhen(Math.min(reminder.startDate.getTime(), System.currentTimeMillis()));
    builder.setDeleteIntent(deleteIntent);
    // Action buttons are added only on Nougat or later and only when the pattern-lock privacy
    // preference is off.
    if ((AppUtils.isNougatOrLater()) && (!PreferencesHelper.getInstance().getBoolean4("patternlock_popup", false)))
    {
      // The wear snooze actions use entries 0, 1 and 3 of snooze_minutes, so that array needs at
      // least four entries; entry 2 is not used here.
      int[] snoozeMinutes = this.application.getResources().getIntArray(R.array.snooze_minutes);
      // The phone gets mark done and a snooze button that opens a dialog, while the wear extender
      // gets mark done plus three fixed snooze choices.
      builder.addAction(buildMarkDoneAction(task.getId().longValue(), item.id.longValue(), R.drawable.notification_mark_done));
      builder.addAction(buildTextAction(task.getId().longValue(), item.id.longValue(), R.drawable.notification_snooze, this.application.getString(R.string.g_snooze)));
      ArrayList<NotificationCompat.Action> wearActions = new ArrayList<NotificationCompat.Action>();
      NotificationCompat.Action markDoneAction = buildMarkDoneAction(task.getId().longValue(), item.id.longValue(), R.drawable.notification_mark_done_wear);
      String snooze15MinLabel = this.application.getString(R.string.snooze_15_min);
      String snooze1HourLabel = this.application.getString(R.string.snooze_1_hour);
      String snoozeTomorrowLabel = this.application.getString(R.string.snooze_tomorrow);
      NotificationCompat.Action snooze15MinAction = buildSnoozeAction(task.getId().longValue(), item.id.longValue(), R.drawable.notification_snooze_wear, snoozeMinutes[0], snooze15MinLabel);
      NotificationCompat.Action snooze1HourAction = buildSnoozeAction(task.getId().longValue(), item.id.longValue(), R.drawable.notification_snooze_wear, snoozeMinutes[1], snooze1HourLabel);
      NotificationCompat.Action snoozeTomorrowAction = buildSnoozeAction(task.getId().longValue(), item.id.longValue(), R.drawable.notification_snooze_wear, snoozeMinutes[3], snoozeTomorrowLabel);
      wearActions.add(markDoneAction);
      wearActions.add(snooze15MinAction);
      wearActions.add(snooze1HourAction);
      wearActions.add(snoozeTomorrowAction);
      builder.extend(buildWearExtender(wearActions));
    }
    PreferencesHelper preferences = PreferencesHelper.getInstance();
    // Android reads the pattern as alternating off and on: wait 0 ms, vibrate 100 ms, pause 200
    // ms, vibrate 300 ms. It is used only when vibrate is true and the annoying alert is off.
    if ((vibrate) && (!preferences.getBoolean4("reminder_annoying_alert", false)))
      builder.setVibrate(new long[] { 0L, 100L, 200L, 300L });
    builder.setColor(-16776961);
    // The lightsEnabled setting drives setOngoing here, so when it is on the user cannot swipe the
    // notification away.
    if (PreferencesHelper2.getInstance().getSettings().lightsEnabled)
      builder.setOngoing(true);
    // The URI is always logged, but the sound is applied only outside silent mode and with the
    // annoying alert off.
    if (!TextUtils.isEmpty(soundUri))
    {
      AppLog.logInfo("ChecklistNotification", "sound uri:" + soundUri);
      if ((!PreferencesHelper2.getInstance().isSilentMode()) && (!preferences.getBoolean4("reminder_annoying_alert", false)))
        builder.setSound(NotificationRingtones.parseRingtoneUri(soundUri));
    }
    return builder.build();
  }

  private NotificationCompat.Action buildMarkDoneAction(long taskId, long itemId, int iconRes)
  {
    return new NotificationCompat.Action(iconRes, this.application.getString(R.string.g_mark_done), createSingleDoneIntent(taskId, itemId));
  }

  private NotificationCompat.Action buildTextAction(long taskId, long itemId, int iconRes, String title) {
    return new NotificationCompat.Action(iconRes, title, createSnoozeDialogIntent(taskId, itemId));
  }

  private NotificationCompat.Action buildSnoozeAction(long taskId, long itemId, int iconRes, int snoozeMinutes, String title)
  {
    return new NotificationCompat.Action(iconRes, title, createSingleSnoozeIntent(taskId, itemId, snoozeMinutes));
  }

  /**
   * Data is set again after the action is filled in, so the URI reflects the finished intent.
   */
  final PendingIntent createSnoozeDialogIntent(long taskId, long itemId) {
    Intent intent = createAlertActionIntent("snooze_dialog_action", taskId, itemId);
    intent.setData(Uri.parse(intent.toUri(1)));
    return PendingIntent.getService(this.application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * snooze_minutes is added before the data is reset, so the three wear snooze actions differ in
   * their data URI and do not overwrite each other despite sharing request code 0.
   */
  private PendingIntent createSingleSnoozeIntent(long taskId, long itemId, int snoozeMinutes) {
    Intent intent = createAlertActionIntent("single_snooze_action", taskId, itemId);
    intent.putExtra("snooze_minutes", snoozeMinutes);
    intent.setData(Uri.parse(intent.toUri(1)));
    return PendingIntent.getService(this.application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  final PendingIntent createOldClickIntent(long taskId, long itemId) {
    return PendingIntent.getService(this.application, 0, createAlertActionIntent("old_click_action", taskId, itemId), PendingIntent.FLAG_UPDATE_CURRENT);
  }

  final PendingIntent createOldDeleteIntent(long taskId, long itemId) {
    return PendingIntent.getService(this.application, 0, createAlertActionIntent("old_delete_action", taskId, itemId), PendingIntent.FLAG_UPDATE_CURRENT);
  }

  final PendingIntent createSingleDoneIntent(long taskId, long itemId) {
    return PendingIntent.getService(this.application, 0, createAlertActionIntent("single_done_action", taskId, itemId), PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * PendingIntent matching ignores extras but compares data, so toUri(Intent.URI_INTENT_SCHEME)
   * copies the action, component and ids into the data; otherwise FLAG_UPDATE_CURRENT would make
   * every item's action with request code 0 share one PendingIntent.
   */
  private Intent createAlertActionIntent(String action, long taskId, long itemId) {
    Intent intent = new Intent();
    intent.setClass(this.application, AlertActionService.class);
    intent.setAction(action);
    intent.putExtra("reminder_task_id", taskId);
    intent.putExtra("reminder_item_id", itemId);
    intent.setData(Uri.parse(intent.toUri(1)));
    return intent;
  }

  /**
   * The sensitive title takes priority; a null or empty item title falls back to the app name.
   */
  final String resolveTitle(String title) {
    Resources resources = this.application.getResources();
    if (PreferencesHelper.getInstance().getBoolean4("patternlock_popup", false))
      return resources.getString(R.string.reminder_popup_sensitive_title);
    return TextUtils.isEmpty(title) ? resources.getString(R.string.app_name) : title;
  }

  private NotificationCompat.Extender buildWearExtender(ArrayList<NotificationCompat.Action> actions)
  {
    NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender().addActions(actions);
    // The background bitmap is decoded anew on every notification build.
    extender.setBackground(BitmapFactory.decodeResource(this.application.getResources(), R.drawable.wear_task_background));
    return extender;
  }

  private PendingIntent createTaskAlertIntent(long reminderId, int flags) {
    Intent intent = new Intent(ActionNames.getAlertAction());
    intent.setClass(this.application, TaskAlertReceiver.class);
    // The reminder id is appended to an empty URI and also used, cut to an int, as the request
    // code; setAlarm and cancelAlarm both come here, so they always build matching intents.
    intent.setDataAndType(ContentUris.withAppendedId(Uri.EMPTY, reminderId), ActionNames.getAlertType());
    return PendingIntent.getBroadcast(this.application, (int)reminderId, intent, flags);
  }

  private PendingIntent createTaskDetailIntent(long taskId) {
    // Opens the task in the all-tasks list for the current user, using the task id cut to an int
    // as request code.
    Intent intent = LockNotifier.buildTaskDetailIntent(this.application.getAccountManager().getCurrentUser().title, SpecialListIds.ALL_LIST_ID.longValue(), taskId);
    return PendingIntent.getActivity(this.application, (int)taskId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
