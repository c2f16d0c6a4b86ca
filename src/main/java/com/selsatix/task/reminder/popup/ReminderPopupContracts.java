/*
 * Declares the two sides of a reminder popup. The presenter is bound to one ReminderItem and
 * reports its editable, selected, all-day and collapsed state. The view can be attached to a
 * container, with or without layout params, and removed from it.
 */
package com.selsatix.task.reminder.popup;

import android.view.ViewGroup;

import com.selsatix.task.mvp.BaseCallback;
import com.selsatix.task.mvp.BaseView;
import com.selsatix.task.reminder.model.ReminderItem;

public final class ReminderPopupContracts {

    public interface Presenter<T extends ReminderItem> extends BaseCallback {
        void bindItem(T item);

        void refresh();

        void release();

        void setEditable(boolean editable);

        void setSelected(boolean selected);

        T getItem();

        boolean isEditable();

        boolean isAllDay();

        boolean isCollapsed();
    }

    /**
     * The view side is typed by the presenter it is paired with.
     */
    public interface PopupView<T extends Presenter> extends BaseView<T> {
        Presenter getPresenter();

        void setVisibility(int visibility);

        void attachTo(ViewGroup container);

        void attachWithParams(ViewGroup container, ViewGroup.LayoutParams params);

        void removeFrom(ViewGroup container);
    }
}
