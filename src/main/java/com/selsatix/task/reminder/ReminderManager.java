package com.selsatix.task.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.ReminderQueryCache;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.CalendarReminder;
import com.selsatix.task.data.Reminder2;
import com.selsatix.task.duedate.ActionNames;
import com.selsatix.task.service.CalendarEventService;
import com.selsatix.task.service.CalendarReminderService;
import com.selsatix.task.utils.DateUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps one AlarmManager alarm for every stored task reminder that has not fired yet. Each alarm
 * goes to TaskAlertReceiver with the reminder id in its data and the task id as extra
 * "reminder_task_id". The reminders of device calendar events are kept the same way, with the
 * event id as extra "reminder_event_id".
 */
public final class ReminderManager {

  private static final Uri TASK_REMINDER_URI = Uri.parse("task_reminder");
  private static final Uri EVENT_REMINDER_URI = Uri.parse("event_reminder");

  private static ReminderManager instance;

  private final SelsaTixApplicationBase application;
  private final AlarmManager alarmManager;
  private final ReminderQueryCache reminderCache;

  private ReminderManager() {
    application = SelsaTixApplicationBase.getInstance();
    alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
    reminderCache = new ReminderQueryCache(application.getDaoSession().getReminderDao());
  }

  /** The manager of the running Application: it holds that Application's alarms and database. */
  public static synchronized ReminderManager getInstance() {
    if (instance == null || instance.application != SelsaTixApplicationBase.getInstance()) {
      instance = new ReminderManager();
    }
    return instance;
  }

  /**
   * Sets the alarm of every reminder not fired yet whose time is still ahead. A reminder already
   * scheduled keeps one alarm, since its intent is replaced.
   */
  public void refreshReminders() {
    long now = System.currentTimeMillis();
    List<Reminder2> reminders = reminderCache.queryUnchecked().list();
    for (Reminder2 reminder : reminders) {
      if (reminder.reminderTime != null && reminder.reminderTime.getTime() > now) {
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, reminder.reminderTime.getTime(),
            createAlertIntent(reminder, PendingIntent.FLAG_UPDATE_CURRENT));
      }
    }
  }

  /**
   * Stores a reminder for each shown device calendar event ahead that has none at its reminder
   * time (the start, 09:00 of the day for an all-day event), then sets the alarm of every event
   * reminder not fired yet whose time is still ahead.
   */
  public void refreshEventReminders() {
    long now = System.currentTimeMillis();
    CalendarReminderService service = new CalendarReminderService();
    List<CalendarReminder> reminders = service.getAllReminders();
    Set<String> stored = new HashSet<>();
    for (CalendarReminder reminder : reminders) {
      stored.add(reminder.eventId + "@" + reminder.reminderTime);
    }
    for (CalendarEvent event : CalendarEventService.getDefaultRangeEvents()) {
      long time = DateUtils.getReminderDate(event.getDueStart(), event.isAllDay()).getTime();
      if (time > now && stored.add(event.getId() + "@" + time)) {
        reminders.add(service.saveReminder(new CalendarReminder(null, event.getId(), time, 0)));
      }
    }
    for (CalendarReminder reminder : reminders) {
      if (reminder.status == 0 && reminder.reminderTime > now) {
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, reminder.reminderTime,
            createAlertIntent(ContentUris.withAppendedId(EVENT_REMINDER_URI, reminder.id),
                "reminder_event_id", reminder.eventId, PendingIntent.FLAG_UPDATE_CURRENT));
      }
    }
  }

  /**
   * Cancels every stored reminder's alarm, then sets again those still due, for example after
   * the account changed.
   */
  public void reset() {
    for (Reminder2 reminder : reminderCache.reminderDao.loadAll()) {
      cancelAlarm(reminder);
    }
    refreshReminders();
  }

  /**
   * Cancels the alarms of the task's reminders; the stored reminders stay.
   */
  public void cancelReminder(long taskId) {
    for (Reminder2 reminder : reminderCache.queryByTaskId(taskId).list()) {
      cancelAlarm(reminder);
    }
  }

  private void cancelAlarm(Reminder2 reminder) {
    PendingIntent pendingIntent = createAlertIntent(reminder, PendingIntent.FLAG_NO_CREATE);
    if (pendingIntent != null) {
      alarmManager.cancel(pendingIntent);
      pendingIntent.cancel();
    }
  }

  private PendingIntent createAlertIntent(Reminder2 reminder, int flags) {
    return createAlertIntent(ContentUris.withAppendedId(TASK_REMINDER_URI, reminder.id),
        "reminder_task_id", reminder.taskId, flags);
  }

  /** The data holds the reminder id, which is also the request code. */
  private PendingIntent createAlertIntent(Uri data, String extra, long itemId, int flags) {
    Intent intent = new Intent(ActionNames.getAlertAction());
    // the alarm receiver of ReminderScheduler, named so that this class does not need it built
    intent.setClassName(application, "com.selsatix.task.reminder.TaskAlertReceiver");
    intent.setData(data);
    intent.putExtra(extra, itemId);
    return PendingIntent.getBroadcast(application, (int) ContentUris.parseId(data), intent, flags);
  }
}
