/*
 * Declares the contracts between the reminder popup view and the code that drives it. PopupView is
 * parameterised with PopupCallback, so user actions such as dismiss, complete, snooze, edit, index
 * change and time change travel from the view back through that callback. ReminderItem is the
 * immutable value handed to bindData. The task-specific presenter and view build on the generic
 * types in ReminderPopupContracts rather than on the interfaces declared here.
 */
package com.selsatix.task.reminder.popup;

import android.view.ViewGroup;

import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.mvp.BaseCallback;
import com.selsatix.task.mvp.BaseView;

import java.util.Date;
import java.util.List;

/**
 * 通知提醒弹出窗口contact类
 */
public interface PopupContract {
    /**
     * The index and time hooks carry the new value as an argument, so the receiver does not have
     * to read it back from the view.
     */
    interface PopupCallback extends BaseCallback {
        void onDismiss();
        void onCompleteClick();
        void onSnoozeClick();
        void onEdit();
        void onIndexChanged(final int index);
        void onTimeChanged(final Date date);
    }

    interface PopupView extends BaseView<PopupCallback> {
        void setTitle(String title);
        void bindData(ReminderItem remindItem);
        void setTouchEnable(final boolean touchable);
        void addToContainer(ViewGroup container, ViewGroup.LayoutParams params);
        void attachTo(ViewGroup container);
        void setVisibility(int visibility);
        int getVisibility();
    }

    /**
     * Fields are final and package-private, so only code in this package reads them directly; the
     * constructor stores its arguments without checks, so a null title or time is passed on
     * unchanged.
     */
    final class ReminderItem {
        final String title;
        final int index;
        final Date time;

        public ReminderItem(String title, int index, Date time) {
            this.title = title;
            this.index = index;
            this.time = time;
        }
    }

    /**
     * The bound names the model package's ReminderItem by its full name because the nested
     * ReminderItem above has the same simple name.
     */
    interface TaskPopupPresenter<T extends com.selsatix.task.reminder.model.ReminderItem>
            extends ReminderPopupContracts.Presenter<T> {
        void completeTask();

        void viewTask();
    }

    /**
     * This extends ReminderPopupContracts.PopupView, not the PopupView above, so setTouchEnable
     * here is a separate declaration with the same signature.
     */
    interface TaskPopupView extends ReminderPopupContracts.PopupView<TaskPopupPresenter> {
        void setCompletedText(int textRes);

        void setLocationLayoutVisibility(int visibility);

        void setLocationText(String text);

        void setProjectName(String name);

        void setReminderTime(String time);

        void setRepeatIcon(boolean repeat);

        void setSnoozeLayoutVisibility(int visibility);

        void setTouchEnable(boolean touchable);

        void setTaskStatus(int first, int second);

        void setTitleAndContent(String title, String content);

        void setTaskContent(String title, String content, List<ChecklistItem2> items, long taskId);

        void setCheckbox(boolean checked, int first, int second);

        void setActionsVisible(boolean first, boolean second, boolean third);
    }
}
