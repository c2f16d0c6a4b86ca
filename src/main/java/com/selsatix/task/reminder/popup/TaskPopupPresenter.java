package com.selsatix.task.reminder.popup;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.selsatix.task.reminder.model.ReminderItem;
import com.selsatix.task.reminder.model.ReminderSnapshot;
import com.selsatix.task.reminder.model.TaskReminder;

/**
 * Shows one task reminder in the reminder popup: a card in the popup's container with the title,
 * the reminder time and, while the card is selected, the content. The card is added to the
 * container when the presenter is made and removed by release.
 */
public final class TaskPopupPresenter extends ReminderCardPresenter<TaskReminder> {

    private final ReminderItem.Callback callback;

    public TaskPopupPresenter(FragmentActivity activity, ViewGroup parent, TaskReminder item,
            ReminderItem.Callback callback) {
        super(activity, parent);
        this.callback = callback;
        bindItem(item);
    }

    @Override
    public void bindItem(TaskReminder item) {
        bindCard(item, item.title, item.content, item.getStartDate(), item.isAllDay());
    }

    /**
     * Reads the reminder again from the stored task. A task that is gone or completed ends the
     * reminder, which the callback is told by its id.
     */
    @Override
    public void refresh() {
        TaskReminder current = TaskReminder.fromParcelable((ReminderSnapshot) getItem().toParcelable());
        if (current == null || current.task.isCompleted()) {
            callback.onResult(getItem().getUniqueId());
            return;
        }
        bindItem(current);
    }

    @Override
    public boolean isAllDay() {
        return getItem().isAllDay();
    }
}
