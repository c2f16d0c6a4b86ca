package com.selsatix.task.reminder.popup;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selsatix.task.reminder.model.CalendarReminder;
import com.selsatix.task.reminder.model.ReminderItem;
import com.selsatix.task.res.R;

/**
 * Shows one calendar event reminder in the reminder popup, as TaskPopupPresenter shows a task's:
 * a card with the event title, its start and, while the card is selected, its content.
 */
public final class CalendarPopupPresenter implements ReminderPopupContracts.Presenter<CalendarReminder> {

    private final FragmentActivity activity;
    private final ViewGroup parent;
    private final View view;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView timeView;
    private CalendarReminder item;
    private boolean editable = true;
    private boolean selected;

    public CalendarPopupPresenter(FragmentActivity activity, ViewGroup parent, CalendarReminder item,
            ReminderItem.Callback callback) {
        this.activity = activity;
        this.parent = parent;
        view = LayoutInflater.from(activity).inflate(R.layout.reminder_task_popup_layout, parent, false);
        titleView = (TextView) view.findViewById(R.id.reminder_popup_title);
        contentView = (TextView) view.findViewById(R.id.reminder_popup_content);
        timeView = (TextView) view.findViewById(R.id.reminder_popup_time);
        parent.addView(view);
        bindItem(item);
    }

    @Override
    public void bindItem(CalendarReminder item) {
        this.item = item;
        titleView.setText(item.title);
        contentView.setText(item.content);
        if (item.dueStart == null) {
            timeView.setText("");
        } else {
            int flags = DateUtils.FORMAT_SHOW_DATE;
            if (!item.allDay) {
                flags |= DateUtils.FORMAT_SHOW_TIME;
            }
            timeView.setText(DateUtils.formatDateTime(activity, item.dueStart.getTime(), flags));
        }
        updateContentVisibility();
    }

    @Override
    public void refresh() {
        bindItem(item);
    }

    @Override
    public void release() {
        parent.removeView(view);
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        view.setEnabled(editable);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        view.setSelected(selected);
        updateContentVisibility();
    }

    @Override
    public CalendarReminder getItem() {
        return item;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public boolean isAllDay() {
        return item.allDay;
    }

    @Override
    public boolean isCollapsed() {
        return !selected;
    }

    private void updateContentVisibility() {
        contentView.setVisibility(isCollapsed() || TextUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE);
    }
}
