package com.selsatix.task.reminder;

import com.selsatix.task.activity.quickdate.CustomDateTimePickDialogFragment;
import com.selsatix.task.cache.ReminderQueryCache;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Reminder2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.scope.RepeatEditScope;
import com.selsatix.task.reminder.model.ReminderItem;
import com.selsatix.task.reminder.model.TaskReminder;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.NotificationHelper;

import java.util.Date;
import java.util.List;

/**
 * The reminder of a task itself: done completes the task, snooze adds a snooze reminder to it.
 * Its notification has no tag and the task id as id.
 */
public class TaskStrategy extends ReminderHandlerBase {

    final TaskService taskService;
    final ReminderQueryCache reminderCache;

    public TaskStrategy() {
        taskService = application.getTaskService();
        reminderCache = new ReminderQueryCache(application.getDaoSession().getReminderDao());
    }

    /**
     * Puts every stored reminder of the task into status 2, so none of them reminds again.
     */
    @Override
    public void markItemsDone(ReminderItem reminderItem) {
        TaskReminder taskReminder = (TaskReminder) reminderItem;
        List<Reminder2> reminders = reminderCache.queryByTaskId(taskReminder.task.getId()).list();
        if (!reminders.isEmpty()) {
            for (Reminder2 reminder : reminders) {
                reminder.status = 2;
            }
            reminderCache.reminderDao.updateInTx(reminders);
        }
    }

    @Override
    public void cancelNotification(ReminderItem reminderItem) {
        TaskReminder taskReminder = (TaskReminder) reminderItem;
        NotificationHelper.cancel(null, taskReminder.task.getId().intValue());
    }

    /**
     * A task that is already completed is left untouched.
     */
    @Override
    public void handleFire(TaskReminder taskReminder) {
        Task2 task = taskReminder.task;
        if (task.isCompleted()) {
            return;
        }
        taskService.setTaskCompleted(task, true);
        ReminderManager.getInstance().cancelReminder(task.getId());
        PreferencesHelper.getInstance().needRestart = true;
        application.tryToSendBroadcast();
        application.tryToBackgroundSync();
    }

    /**
     * The task keeps one snooze reminder: an earlier one is replaced. The time is rounded to the
     * minute and also kept on the task.
     */
    @Override
    public void applySnooze(TaskReminder taskReminder, int minutes) {
        Task2 task = taskReminder.task;
        reminderCache.deleteByTaskAndType(task.getId(), Constants.ReminderType.snooze);
        Date next = DateUtils.roundToMinute(new Date(System.currentTimeMillis() + minutes * 60000L));
        reminderCache.saveReminder(Reminder2.createSnoozeReminder(task.getId(), next, task.getDueDate()));
        task.setSnoozeRemindTime(next);
        taskService.updateTask(task);
        ReminderManager.getInstance().refreshReminders();
        application.tryToSendBroadcast();
        PreferencesHelper.getInstance().needRestart = true;
        application.tryToBackgroundSync();
    }

    @Override
    public CustomDateTimePickDialogFragment createCustomDateDialog(TaskReminder taskReminder) {
        return CustomDateTimePickDialogFragment.newInstance(
                DueDataSetModel.ReminderStateBuilder.fromTask(taskReminder.task));
    }

    /**
     * The picked dates replace the task's; a snooze of the old date ends. Its alarms are cancelled
     * and set again from its reminders by the reminder-changed broadcast.
     */
    @Override
    public void applyDueChange(TaskReminder taskReminder, DueDataSetModel dueDataSetModel,
            boolean isAllDaySpan, RepeatEditScope editScope) {
        if (editScope == RepeatEditScope.CANCEL) {
            return;
        }
        Task2 task = taskReminder.task;
        task.setStartDate(dueDataSetModel.startDate);
        task.setDueDate(dueDataSetModel.dueDate);
        task.setIsAllDay(dueDataSetModel.isAllDay);
        task.setSnoozeRemindTime(null);
        taskService.updateTask(task);
        ReminderManager.getInstance().cancelReminder(task.getId());
        application.tryToBackgroundSync();
        application.sendTask2ReminderChangedBroadcast();
        application.tryToSendBroadcast();
    }
}
