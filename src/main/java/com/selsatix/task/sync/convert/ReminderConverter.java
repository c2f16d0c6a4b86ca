/*
 * Converts task reminders between the server's Reminder and the local TaskReminderItem. Only the
 * id and the trigger text are carried over: setReminder takes the trigger on the way in, and
 * getReminderText produces it on the way out.
 */
package com.selsatix.task.sync.convert;

import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.network.sync.entity.Reminder;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒对象转换
 */
public final class ReminderConverter {

    /**
     * 将服务端的提醒转换为本地任务提醒
     */
    public static TaskReminderItem toLocalReminder(Reminder reminder) {
        try {
            TaskReminderItem taskReminder;
            String trigger = reminder.getTrigger();
            // A reminder with no trigger gives setReminder nothing to work with, so it is dropped
            // as null.
            if (TextUtils.isEmpty(trigger)) {
                return null;
            }

            taskReminder = new TaskReminderItem();
            taskReminder.sid = reminder.getId();
            taskReminder.setReminder(reminder.getTrigger());
            return taskReminder;
        } catch (Exception e) {
            AppLog.logMultiReminder("convertServerToLocal failed, " + e.getMessage());
        }
        return null;
    }

    /**
     * 将本地任务提醒转为服务端的提醒
     */
    public static List<Reminder> toServerReminders(List<TaskReminderItem> localReminders) {
        List<Reminder> reminders = new ArrayList<Reminder>();
        // Null or empty input yields an empty list, never null, so callers can iterate over the
        // result without a check.
        if (localReminders == null || localReminders.isEmpty()) {
            return reminders;
        }

        for (TaskReminderItem localReminder : localReminders) {
            Reminder reminder = new Reminder();
            reminder.setId(localReminder.sid);
            reminder.setTrigger(localReminder.getReminderText());
            reminders.add(reminder);
        }

        return reminders;
    }
}
