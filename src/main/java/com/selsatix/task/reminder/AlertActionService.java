package com.selsatix.task.reminder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.LockNotifier;
import com.selsatix.task.reminder.model.TaskReminder;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.SpecialListIds;

/**
 * Runs the actions of the reminder notifications (ReminderScheduler's intents): done, snooze by
 * some minutes, open the snooze popup, open the task, and the notification swiped away. The
 * reminder is rebuilt from the extras "reminder_task_id" and "reminder_item_id"; its strategy
 * acts on the task, the checklist item or the location it is about. A task that is gone makes
 * the action do nothing.
 */
public final class AlertActionService extends Service {

    /** The reminder popup, named so that this class does not need it built. */
    private static final String POPUP_DISPATCHER_SERVICE = "com.selsatix.task.service.ReminderPopupDispatcherService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            handleAction(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void handleAction(Intent intent) {
        TaskReminder reminder = TaskReminder.fromIntent(intent);
        if (reminder == null) {
            return;
        }
        ReminderStrategy strategy = reminder.strategy;
        switch (intent.getAction()) {
            case "single_done_action":
                strategy.cancelNotification(reminder);
                strategy.markItemsDone(reminder);
                strategy.handleFire(reminder);
                break;
            case "single_snooze_action":
                strategy.cancelNotification(reminder);
                strategy.markItemsDone(reminder);
                strategy.applySnooze(reminder, intent.getIntExtra("snooze_minutes",
                        getResources().getIntArray(R.array.snooze_minutes)[0]));
                break;
            case "snooze_dialog_action":
                strategy.cancelNotification(reminder);
                showPopup(intent);
                break;
            case "old_click_action":
                strategy.cancelNotification(reminder);
                strategy.markItemsDone(reminder);
                startActivity(LockNotifier.buildTaskDetailIntent(
                        SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title,
                        SpecialListIds.ALL_LIST_ID.longValue(), reminder.task.getId()));
                break;
            case "old_delete_action":
                strategy.markItemsDone(reminder);
                break;
            default:
                break;
        }
    }

    /**
     * The reminder popup offers the snooze times; the item id goes along only for an item.
     */
    private void showPopup(Intent intent) {
        Intent popupIntent = new Intent();
        popupIntent.setClassName(this, POPUP_DISPATCHER_SERVICE);
        popupIntent.putExtra("reminder_task_id", intent.getLongExtra("reminder_task_id", -1L));
        long itemId = intent.getLongExtra("reminder_item_id", -1L);
        if (itemId != -1L) {
            popupIntent.putExtra("reminder_item_id", itemId);
        }
        startService(popupIntent);
    }
}
