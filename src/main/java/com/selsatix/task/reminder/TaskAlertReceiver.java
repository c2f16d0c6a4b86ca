package com.selsatix.task.reminder;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.ChecklistReminderCache;
import com.selsatix.task.cache.ReminderQueryCache;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.CalendarReminder;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.ChecklistReminder;
import com.selsatix.task.data.Reminder2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.reminder.model.TaskReminder;
import com.selsatix.task.res.R;
import com.selsatix.task.service.CalendarEventService;
import com.selsatix.task.service.CalendarReminderService;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.NotificationHelper;
import com.selsatix.task.utils.NotificationRingtones;
import com.selsatix.task.utils.StringUtils;

import java.util.Date;

/**
 * Receives the reminder alarms. A task reminder's alarm (ReminderManager) carries the reminder id
 * in its data and the task id as extra "reminder_task_id"; a checklist item reminder's alarm
 * (ReminderScheduler) carries only the reminder id; a device calendar event reminder's alarm
 * (ReminderManager) carries the event id as extra "reminder_event_id". A reminder that is stored,
 * not fired yet, and whose task and item are still open (or whose event is still shown) is marked
 * fired and shown as a notification.
 */
public final class TaskAlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        long reminderId = ContentUris.parseId(data);
        AppLog.logReminder("TaskAlertReceiver: reminder " + data);
        if (intent.hasExtra("reminder_task_id")) {
            fireTaskReminder(context, reminderId, intent.getLongExtra("reminder_task_id", -1L));
        } else if (intent.hasExtra("reminder_event_id")) {
            fireEventReminder(context, reminderId, intent.getLongExtra("reminder_event_id", -1L));
        } else {
            fireChecklistReminder(reminderId);
        }
    }

    private void fireChecklistReminder(long reminderId) {
        SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
        ChecklistReminderCache reminderCache =
                new ChecklistReminderCache(application.getDaoSession().getChecklistReminderDao());
        ChecklistReminder reminder = reminderCache.getReminder(reminderId);
        if (reminder == null || reminder.status != 0) {
            return;
        }
        reminderCache.markFired(reminderId);
        ChecklistItem2 item = application.getChecklistItemService().getChecklistItemById(reminder.itemId);
        Task2 task = application.getTaskService().getTaskById(reminder.taskId);
        if (item == null || task == null || item.isChecked() || !isOpen(task)) {
            return;
        }
        new ReminderScheduler().showNotification(new TaskReminder(task, item), true,
                PreferencesHelper.getInstance().getRingtone());
    }

    private void fireTaskReminder(Context context, long reminderId, long taskId) {
        SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
        ReminderQueryCache reminderCache = new ReminderQueryCache(application.getDaoSession().getReminderDao());
        Reminder2 reminder = reminderCache.getReminder(reminderId);
        if (reminder == null || reminder.status != 0) {
            return;
        }
        reminderCache.markFired(reminderId);
        Task2 task = application.getTaskService().getTaskById(taskId);
        if (task == null || !isOpen(task)) {
            return;
        }
        TaskReminder taskReminder = new TaskReminder(task);
        taskReminder.startDate = reminder.reminderTime;
        showTaskNotification(context, taskReminder);
    }

    /**
     * The event is looked up among the shown device calendar events, at the reminder's time.
     * Posted with the event's uid as tag and the event id as id, the pair
     * DefaultStrategy.cancelNotification cancels.
     */
    private void fireEventReminder(Context context, long reminderId, long eventId) {
        CalendarReminderService service = new CalendarReminderService();
        CalendarReminder reminder = service.getReminderById(reminderId);
        if (reminder == null || reminder.status != 0) {
            return;
        }
        service.markReminderProcessed(reminderId);
        for (CalendarEvent event : CalendarEventService.getDefaultRangeEvents()) {
            if (event.getId() == eventId && DateUtils.getReminderDate(event.getDueStart(),
                    event.isAllDay()).getTime() == reminder.reminderTime) {
                com.selsatix.task.reminder.model.CalendarReminder eventReminder =
                        new com.selsatix.task.reminder.model.CalendarReminder(event);
                NotificationHelper.notify(createBuilder(context, eventReminder.title,
                        eventReminder.content, eventReminder.reminderDate).build(),
                        eventReminder.uid, (int) eventId);
                return;
            }
        }
    }

    private static boolean isOpen(Task2 task) {
        return !task.isCompleted() && (task.getDeleted() == null || task.getDeleted() == 0);
    }

    /**
     * Posted with no tag and the task id as id, the pair TaskStrategy.cancelNotification cancels.
     * Its intents are ReminderScheduler's with no item (-1), so AlertActionService acts on the task.
     * As for items, patternlock_popup hides the text and the buttons.
     */
    private void showTaskNotification(Context context, TaskReminder taskReminder) {
        ReminderScheduler scheduler = new ReminderScheduler();
        long taskId = taskReminder.task.getId();
        boolean hidden = PreferencesHelper.getInstance().getBoolean4("patternlock_popup", false);
        NotificationCompat.Builder builder = createBuilder(context, taskReminder.title,
                taskReminder.content, taskReminder.startDate);
        builder.setContentIntent(scheduler.createOldClickIntent(taskId, -1L));
        builder.setDeleteIntent(scheduler.createOldDeleteIntent(taskId, -1L));
        if (!hidden) {
            builder.addAction(new NotificationCompat.Action(R.drawable.notification_mark_done,
                    context.getString(R.string.g_mark_done), scheduler.createSingleDoneIntent(taskId, -1L)));
            builder.addAction(new NotificationCompat.Action(R.drawable.notification_snooze,
                    context.getString(R.string.g_snooze), scheduler.createSnoozeDialogIntent(taskId, -1L)));
        }
        NotificationHelper.notify(builder.build(), null, (int) taskId);
    }

    /**
     * The title, the text (empty while patternlock_popup hides it), the time and the ringtone of a
     * reminder's notification.
     */
    private static NotificationCompat.Builder createBuilder(Context context, String title,
            String content, Date startDate) {
        boolean hidden = PreferencesHelper.getInstance().getBoolean4("patternlock_popup", false);
        title = new ReminderScheduler().resolveTitle(title);
        NotificationCompat.Builder builder = NotificationBuilderFactory.createBuilder(context);
        builder.setSmallIcon(R.drawable.g_notification);
        builder.setContentTitle(title);
        builder.setTicker(title);
        builder.setContentText(hidden ? "" : StringUtils.emptyIfNull(content));
        if (startDate != null) {
            builder.setWhen(Math.min(startDate.getTime(), System.currentTimeMillis()));
        }
        String ringtone = PreferencesHelper.getInstance().getRingtone();
        if (!TextUtils.isEmpty(ringtone) && !PreferencesHelper2.getInstance().isSilentMode()) {
            builder.setSound(NotificationRingtones.parseRingtoneUri(ringtone));
        }
        return builder;
    }
}
