package com.selsatix.task.reminder.popup;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.selsatix.task.reminder.model.CalendarReminder;
import com.selsatix.task.reminder.model.ReminderItem;

/**
 * Shows one calendar event reminder in the reminder popup, as TaskPopupPresenter shows a task's:
 * a card with the event title, its start and, while the card is selected, its content.
 */
public final class CalendarPopupPresenter extends ReminderCardPresenter<CalendarReminder> {

    public CalendarPopupPresenter(FragmentActivity activity, ViewGroup parent, CalendarReminder item,
            ReminderItem.Callback callback) {
        super(activity, parent);
        bindItem(item);
    }

    @Override
    public void bindItem(CalendarReminder item) {
        bindCard(item, item.title, item.content, item.dueStart, item.allDay);
    }

    @Override
    public void refresh() {
        bindItem(getItem());
    }

    @Override
    public boolean isAllDay() {
        return getItem().allDay;
    }
}
