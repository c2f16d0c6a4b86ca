package com.selsatix.task.reminder.popup;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selsatix.task.reminder.model.ReminderItem;
import com.selsatix.task.res.R;

import java.util.Date;

/**
 * One reminder's card in the reminder popup: the title, the start (date, and time unless all
 * day) and, while the card is selected, the content. The card is added to the container when
 * the presenter is made and removed by release.
 */
abstract class ReminderCardPresenter<T extends ReminderItem> implements ReminderPopupContracts.Presenter<T> {

    private final FragmentActivity activity;
    private final ViewGroup parent;
    private final View view;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView timeView;
    private T item;
    private String content;
    private boolean editable = true;
    private boolean selected;

    ReminderCardPresenter(FragmentActivity activity, ViewGroup parent) {
        this.activity = activity;
        this.parent = parent;
        view = LayoutInflater.from(activity).inflate(R.layout.reminder_task_popup_layout, parent, false);
        titleView = (TextView) view.findViewById(R.id.reminder_popup_title);
        contentView = (TextView) view.findViewById(R.id.reminder_popup_content);
        timeView = (TextView) view.findViewById(R.id.reminder_popup_time);
        parent.addView(view);
    }

    /** Shows item on the card with the given title, content and start. */
    void bindCard(T item, String title, String content, Date start, boolean allDay) {
        this.item = item;
        this.content = content;
        titleView.setText(title);
        contentView.setText(content);
        if (start == null) {
            timeView.setText("");
        } else {
            int flags = DateUtils.FORMAT_SHOW_DATE;
            if (!allDay) {
                flags |= DateUtils.FORMAT_SHOW_TIME;
            }
            timeView.setText(DateUtils.formatDateTime(activity, start.getTime(), flags));
        }
        updateContentVisibility();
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
    public T getItem() {
        return item;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    /**
     * Only the selected card shows its content.
     */
    @Override
    public boolean isCollapsed() {
        return !selected;
    }

    private void updateContentVisibility() {
        contentView.setVisibility(isCollapsed() || TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }
}
