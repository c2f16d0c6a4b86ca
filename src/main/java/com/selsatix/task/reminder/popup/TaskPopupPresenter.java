package com.selsatix.task.reminder.popup;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selsatix.task.reminder.model.ReminderItem;
import com.selsatix.task.reminder.model.ReminderSnapshot;
import com.selsatix.task.reminder.model.TaskReminder;
import com.selsatix.task.res.R;

/**
 * Shows one task reminder in the reminder popup: a card in the popup's container with the title,
 * the reminder time and, while the card is selected, the content. The card is added to the
 * container when the presenter is made and removed by release.
 */
public final class TaskPopupPresenter implements ReminderPopupContracts.Presenter<TaskReminder> {

    private final FragmentActivity activity;
    private final ViewGroup parent;
    private final ReminderItem.Callback callback;
    private final View view;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView timeView;
    private TaskReminder item;
    private boolean editable = true;
    private boolean selected;

    public TaskPopupPresenter(FragmentActivity activity, ViewGroup parent, TaskReminder item,
            ReminderItem.Callback callback) {
        this.activity = activity;
        this.parent = parent;
        this.callback = callback;
        view = LayoutInflater.from(activity).inflate(R.layout.reminder_task_popup_layout, parent, false);
        titleView = (TextView) view.findViewById(R.id.reminder_popup_title);
        contentView = (TextView) view.findViewById(R.id.reminder_popup_content);
        timeView = (TextView) view.findViewById(R.id.reminder_popup_time);
        parent.addView(view);
        bindItem(item);
    }

    @Override
    public void bindItem(TaskReminder item) {
        this.item = item;
        titleView.setText(item.title);
        contentView.setText(item.content);
        if (item.getStartDate() == null) {
            timeView.setText("");
        } else {
            int flags = DateUtils.FORMAT_SHOW_DATE;
            if (!item.isAllDay()) {
                flags |= DateUtils.FORMAT_SHOW_TIME;
            }
            timeView.setText(DateUtils.formatDateTime(activity, item.getStartDate().getTime(), flags));
        }
        updateContentVisibility();
    }

    /**
     * Reads the reminder again from the stored task. A task that is gone or completed ends the
     * reminder, which the callback is told by its id.
     */
    @Override
    public void refresh() {
        TaskReminder current = TaskReminder.fromParcelable((ReminderSnapshot) item.toParcelable());
        if (current == null || current.task.isCompleted()) {
            callback.onResult(item.getUniqueId());
            return;
        }
        bindItem(current);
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
    public TaskReminder getItem() {
        return item;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public boolean isAllDay() {
        return item.isAllDay();
    }

    /**
     * Only the selected card shows its content.
     */
    @Override
    public boolean isCollapsed() {
        return !selected;
    }

    private void updateContentVisibility() {
        contentView.setVisibility(isCollapsed() || TextUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE);
    }
}
