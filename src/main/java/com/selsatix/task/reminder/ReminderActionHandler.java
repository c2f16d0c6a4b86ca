/*
 * Carries out user and alarm actions on the reminder of one checklist item inside a task. It can
 * mark the item's stored reminders with status 2, cancel its notification, or complete the item
 * when it fires; completing the last item can hand off to the task's own time and location
 * reminders. It can also snooze the item by replacing its reminders with one snooze reminder and
 * arming an alarm, build the date picker, or apply a new date. The three services set in the
 * constructor are shared by these paths. Most paths end by flagging a restart, sending broadcasts
 * and starting a background sync; snooze and due change also cancel the task's entry in
 * ReminderManager.
 */
package com.selsatix.task.reminder;

import com.selsatix.task.activity.quickdate.CustomDateTimePickDialogFragment;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.cache.ChecklistReminderCache;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.ChecklistReminder;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.greendao.ChecklistReminderDao;
import com.selsatix.task.duedate.ChecklistDateText;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.scope.RepeatEditScope;
import com.selsatix.task.reminder.model.ReminderItem;
import com.selsatix.task.reminder.model.TaskReminder;
import com.selsatix.task.service.ChecklistItemService;
import com.selsatix.task.service.ChecklistReminderService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.NotificationHelper;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Each override casts or reads its argument as a TaskReminder whose item and task are both set, so
 * other ReminderItem kinds fail with a ClassCastException.
 */
public final class ReminderActionHandler extends ReminderHandlerBase {

    private TaskService taskService;

    private ChecklistItemService checklistItemService;
    private ChecklistReminderService checklistReminderService;

    /**
     * application comes from ReminderHandlerBase; the task and checklist item services come from
     * it, while the reminder service is a new instance owned by this handler.
     */
    public ReminderActionHandler() {
        taskService = application.getTaskService();
        checklistItemService = application.getChecklistItemService();
        checklistReminderService = new ChecklistReminderService();
    }

    @Override
    public final void markItemsDone(ReminderItem reminderItems) {
        TaskReminder taskReminder = (TaskReminder) reminderItems;
        ChecklistReminderService reminderService = this.checklistReminderService;
        Long itemId = taskReminder.item.id;
        ChecklistReminderCache daoWrapper = reminderService.daoWrapper;
        // Loads every stored ChecklistReminder row whose ItemId matches this item, whatever its
        // type; the empty WhereCondition array only fills greenDAO's varargs parameter.
        List<ChecklistReminder> reminders = daoWrapper.dao.queryBuilder()
                .where(ChecklistReminderDao.Properties.ItemId.eq(itemId), new WhereCondition[0])
                .build().forCurrentThread().list();
        // With no matching rows the update transaction is skipped entirely.
        if (!reminders.isEmpty()) {
            // Put every reminder of this checklist item into status 2 and store them together.
            Iterator<ChecklistReminder> iterator = reminders.iterator();
            while (iterator.hasNext()) {
                iterator.next().status = 2;
            }
            // updateInTx writes all changed rows in a single greenDAO transaction, so either all
            // of them move to status 2 or none do.
            daoWrapper.dao.updateInTx(reminders);
        }
    }

    @Override
    public final void cancelNotification(ReminderItem reminderItem) {
        TaskReminder taskReminder = (TaskReminder) reminderItem;
        // The tag is the item id as text and the id is the task id cut to an int, the same pair
        // ReminderScheduler.showNotification posts with, so this removes exactly that
        // notification.
        NotificationHelper.cancel("" + taskReminder.item.id,
                (int) (taskReminder.task.getId()).longValue());
    }

    @Override
    public final void handleFire(TaskReminder taskReminder) {
        ChecklistItem2 item = taskReminder.item;
        // An item that is already checked returns at once, with no broadcast, sync or restart
        // flag.
        if (item.isChecked()) {
            return;
        }

        item.checked = 1;
        // The item is marked checked first and then passed on; a true result starts the task-level
        // hand-off below.
        boolean hasDone = taskService.completeChecklistItem(item,
                taskReminder.task, true);
        if (hasDone) {
            final Task2 task = taskReminder.task;
            // Reloads the task by id only to confirm it still exists; the reminders below are
            // built from the task object already held, not from t.
            Task2 t = taskService.getTaskById(task.getId());
            if (t != null) {
                // A new TaskReminder for the task picks its own strategy, which first clears the
                // task's notification and then handles the fire.
                TaskReminder taskReminder1 = new TaskReminder(task);
                taskReminder1.strategy.cancelNotification(taskReminder1);
                taskReminder1.strategy.handleFire(taskReminder1);

                // A task with a location gets a second pass for its location reminder, again
                // cancelling before firing.
                if (task.getLocation() != null) {
                    TaskReminder taskReminder2 = new TaskReminder(task,
                            task.getLocation());
                    taskReminder2.strategy.cancelNotification(taskReminder2);
                    taskReminder2.strategy.handleFire(taskReminder2);
                }
            }
        }

        // These three calls run whether or not the task was completed.
        PreferencesHelper.getInstance().needRestart = true;
        application.tryToSendBroadcast();
        application.tryToBackgroundSync();
    }

    @Override
    public final void applySnooze(TaskReminder taskReminder, int duration) {
        ChecklistItem2 item = taskReminder.item;
        Task2 task = taskReminder.task;
        long itemId = item.id;
        checklistReminderService.deleteReminders(item.id, Constants.ReminderType.normal);
        checklistReminderService.deleteReminders(item.id, Constants.ReminderType.snooze);
        // duration is in minutes; for example 15 gives 15 * 60 * 1000 = 900000 ms after the
        // current time.
        Date next = new Date(System.currentTimeMillis() + duration * 60 * 1000);
        next = DateUtils.roundToMinute(next);
        // Nothing is rescheduled when the item has no start date. A rounded time equal to the
        // stored snooze time is saved again, since the reminders were removed above.
        boolean needAddReminder = item.startDate != null;
        if (needAddReminder) {
            // The snooze reminder is keyed by item and task id; setAlarm reads its id for the
            // alarm's request code, so the alarm is armed only after the reminder is saved.
            final ChecklistReminder newChecklistReminder = ChecklistReminder
                    .createSnooze(itemId, task.getId(), next);
            checklistReminderService.saveReminder(newChecklistReminder);
            // The item keeps the snooze time, its reminder time is recomputed in the task's time
            // zone, and the task is then saved.
            item.snoozeReminderTime = next;
            checklistItemService.updateItemReminderTime(task.getTimeZone(), item);
            taskService.updateTask(task);
            ReminderScheduler scheduler = new ReminderScheduler();
            scheduler.setAlarm(newChecklistReminder);
        }

        application.tryToSendBroadcast();
        PreferencesHelper.getInstance().needRestart = true;
        application.tryToBackgroundSync();

        // Runs last, after the new reminder and alarm exist.
        ReminderManager.getInstance().cancelReminder(task.getId());
    }

    @Override
    public final CustomDateTimePickDialogFragment createCustomDateDialog(
            TaskReminder taskReminder) {
        // The picker starts from the item's start date and all-day flag, or from the current time
        // as all-day when no start date is set.
        ChecklistItem2 item = taskReminder.item;
        Date date;
        boolean allDay;
        if (item.startDate != null) {
            date = item.startDate;
            allDay = item.allDay;
        } else {
            date = new Date();
            allDay = true;
        }

        return CustomDateTimePickDialogFragment.newInstance(DueDataSetModel.ReminderStateBuilder.build(date, allDay));
    }

    @Override
    public final void applyDueChange(TaskReminder taskReminder, DueDataSetModel dueDataSetModel,
            boolean isAllDaySpan, RepeatEditScope editScope) {
        // The wrapper writes the new start, due and all-day values into the item, and the task is
        // then synced from that item.
        ChecklistDateText checklistDateText = new ChecklistDateText(taskReminder.item);
        checklistDateText.update(dueDataSetModel.startDate, dueDataSetModel.dueDate, isAllDaySpan);
        ChecklistDateText.syncDateToTask(taskReminder.task, taskReminder.item);
        // Recomputing the reminder time must come after the dates change and before the task is
        // saved, or the stored reminder would use the old dates.
        checklistItemService.updateItemReminderTime(taskReminder.task.getTimeZone(), checklistDateText.checklistItem);
        taskService.updateTask(taskReminder.task);
        application.tryToBackgroundSync();
        application.sendTask2ReminderChangedBroadcast();
        application.tryToSendBroadcast();
        ReminderManager.getInstance().cancelReminder(taskReminder.task.getId());
    }
}
