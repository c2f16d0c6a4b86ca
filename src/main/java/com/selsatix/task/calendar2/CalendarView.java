/*
 * Declares the contract between a presenter and the view side of a date and schedule editing
 * screen. Presenter receives user and loading events: dates and ranges, all-day and floating
 * flags, repeat rules, reminders, save, delete and reset. Callbacks exposes the view's state and
 * setters back to it. Presenter extends BaseView<Callbacks>, so each presenter is typed to a
 * Callbacks implementation. Callbacks also inherits several dialog, layout and activity callback
 * interfaces, so one implementer answers those components too. The interfaces name the messages
 * but fix no call order.
 */
package com.selsatix.task.calendar2;

import android.os.Bundle;

import com.selsatix.task.contract.ItemContract;
import com.selsatix.task.activity.ActivityCallbacks;
import com.selsatix.task.activity.RepeatSetDialogFragment;
import com.selsatix.task.activity.DialogCallbacks;
import com.selsatix.task.controller.DatePickerDialogFragment;
import com.selsatix.task.data.DueData;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.view.CalendarSetLayout;
import com.selsatix.task.repeat.RepeatRule;
import com.selsatix.task.base.BaseCallback;
import com.selsatix.task.base.BaseView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts only as a namespace for the two nested interfaces and declares no members of its own.
 */
public interface CalendarView {
    public interface Presenter extends BaseView<Callbacks> {
        public void onViewCreated();

        public void onViewDestroyed();

        public void setAllDayEnabled(boolean enabled);

        public void onSaveClick();

        public void onDeleteClick();

        public void onDateSet(int year, int monthOfYear, int dayOfMonth);

        public void onStartDateSelected(Date date);

        public void onDateRangeSelected(Date start, Date end);

        public void onRepeatTypeSelected(int repeatType);

        public void onDueDataLoaded(DueData dueData);

        /**
         * Carries a loaded task's whole scheduling state in one call: due data, repeat rule and
         * flag, reminders, and the all-day and floating flags. onDueDataLoaded carries the due
         * data alone.
         */
        public void onTaskLoaded(DueData dueData, RepeatRule repeatRule
                , String repeatFlag, List<TaskReminderItem> itemList, boolean isAllDay, boolean isFloating);

        public void onRepeatRuleSelected(RepeatRule rrule);

        /**
         * Passes the calendar together with both checkbox states in one call, while Callbacks also
         * offers isAllDayChecked and isTimeChecked to read the same flags on demand.
         */
        public void onCalendarChanged(Calendar cal, boolean allDayChecked, boolean timeChecked);

        public void onStartDateChanged(Date date, boolean isAllDay);

        public void onRemindersChanged(List<TaskReminderItem> itemList, boolean isAllDay);

        public void onAllDayChanged(boolean isAllDay, Date date);

        public void onFlagsChanged(boolean isAllDay, boolean isFloating);

        public void onRepeatChanged(RepeatRule rule, String repeatFlag, Date endDate);

        public void onEndDateSelected(Date date);

        public void onEnabledChanged(boolean enabled);

        public void onEndTimeChanged(boolean allDay, Date endTime);

        public void onRepeatRemoved();

        public void onReminderSetClick();

        public void onReminderRemoved();

        void onReset();
    }

    /**
     * Extends seven callback interfaces, so an implementer must also supply their methods, and a
     * method name shared with any of them resolves to a single implementation.
     */
    public interface Callbacks extends ItemContract.Callback, DialogCallbacks.Callback,
            RepeatSetDialogFragment.Callback, ActivityCallbacks.Callback, DatePickerDialogFragment.DateSelectListener,
            CalendarSetLayout.Callback, BaseCallback {
        public void onStartClick();

        public void onEndClick();

        public void onClearDate();

        public void setDateRange(Date start, Date end);

        public Calendar getCalendar();

        public void setStartDate(int year, int month, int day);

        public boolean isDateValid();

        public boolean isStartBeforeEnd();

        /**
         * Start, end and repeat each have their own DueDataSetModel getter, so each part can be
         * read separately.
         */
        public DueDataSetModel getStartDueDataModel();

        public DueDataSetModel getEndDueDataModel();

        public boolean isLocked();

        public void refreshView();

        public void hideProgress();

        /**
         * Paired with restoreState, and the Bundle written here is the one restoreState later
         * reads.
         */
        public void saveState(Bundle outState);

        public void restoreState(Bundle state);

        public boolean isAllDayChecked();

        public boolean isTimeChecked();

        /**
         * Sets both flags in one call, whereas setAllDay and setFloating each change one.
         */
        public void setFlags(boolean setAllDay, boolean setFloating);

        public void setEndEnabled(boolean enable);

        public void notifyDataChanged();

        /**
         * Has the same signature as Presenter.onRepeatRemoved, so a class implementing both
         * interfaces satisfies both with one method.
         */
        public void onRepeatRemoved();

        public void onReminderClick();

        public void updateDate(int year, int month, int day);

        public void onRepeatClick();

        public boolean isAllDay();

        public boolean isReminderSet();

        public long getStartTimeMillis();

        public boolean hasRepeat();

        public int getReminderType();

        public void setStartTime(long startTime);

        public void setReminderType(int type);

        public void setRepeatType(int mode);

        public void setRepeat(RepeatRule rrule, String repeatFlag, Date startDate);

        public void setAllDay(boolean allDay);

        public void setFloating(boolean allDay);

        public void setRepeatEnabled(boolean hasRepeat);

        public DueData getDueData();

        public DueDataSetModel getRepeatDueDataModel();

        public void onSaveRequested();

        public void onSelectionCleared();

        public boolean isLoading();

        public void showProgress();

        public void onEventsChanged();
    }
}
