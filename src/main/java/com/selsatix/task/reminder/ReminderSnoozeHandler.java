package com.selsatix.task.reminder;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.FragmentDialogUtils;
import androidx.fragment.app.FragmentActivity;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.quickdate.CustomDateTimePickDialogFragment;
import com.selsatix.task.checklist.ChecklistHelper;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.data.taskchange.TaskDateDiff;
import com.selsatix.task.date.HourMinuteSetting;
import com.selsatix.task.duedate.ChecklistDateText;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.duedate.scope.RepeatEditHelper;
import com.selsatix.task.duedate.scope.RepeatEditScope;
import com.selsatix.task.duedate.scope.TaskEditor;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.TrueFlagHolder;
import com.selsatix.task.reminder.model.TaskReminder;
import com.selsatix.task.reminder.popup.PopupContract;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.ChecklistItemService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.TaskActionHelper;
import com.selsatix.task.utils.ToastUtils2;
import com.selsatix.task.view.CustomSnoozeTimeDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Runs the snooze, skip and reschedule actions for one reminder. Every data change goes through
 * reminderModel.strategy; this class only picks scopes, logs analytics and refreshes the UI.
 */
public final class ReminderSnoozeHandler {
    FragmentActivity activity;
    public TaskReminder reminderModel;

    public ReminderSnoozeHandler(FragmentActivity activity, TaskReminder taskReminderModel) {
        this.activity = activity;
        this.reminderModel = taskReminderModel;
    }

    /**
     * The analytics key comes from the minute's position in the snooze_minutes resource. Positions
     * past the fourth, or values not in the resource, log no key but still snooze. If a value
     * repeats, the last matching position wins.
     */
    public final void snoozeByMinutes(int minute) {
        int[] unsnoozeTimeList = activity.getResources().getIntArray(R.array.snooze_minutes);
        String[] ANALYTIC_KEYS = {"15min", "1h", "3h", "tomorrow"};
        String key = null;
        for (int i = 0; i < unsnoozeTimeList.length; i++) {
            if (minute == unsnoozeTimeList[i] && i < ANALYTIC_KEYS.length) {
                key = ANALYTIC_KEYS[i];
            }
        }
        if (key != null) {
            AnalyticsHelper.getAnalyticsDispatcher2().logEvent("snooze", key);
        }
        snoozeReminder(minute);
    }

    public final void snoozeUntil(Date selectedDate) {
        AnalyticsHelper.getAnalyticsDispatcher2().logEvent("snooze", "smart");
        Date now = new Date();
        // The difference is in milliseconds and is rounded up to whole minutes. For example,
        // 90,001 ms becomes 1.50002 and then 2. A date at or before now gives zero or a negative
        // count.
        double diff = selectedDate.getTime() - now.getTime();
        snoozeReminder((int) Math.ceil((diff * 1.0d) / 60000.0d));
    }

    /**
     * The event is logged as soon as the scope request is made, whatever scope is later chosen.
     */
    public final void skipReminder() {
        List<Task2> list = new ArrayList<>();
        list.add(reminderModel.task);
        RepeatEditHelper.resolveFirstTaskScope(list, new RepeatEditHelper.Callback() {
            @Override
            public final void onScopeChosen(RepeatEditScope scope) {
                if (scope != RepeatEditScope.CANCEL) {
                    reminderModel.strategy.applyScope(list, scope);
                }
            }

            @Override
            public final Activity getActivity() {
                return activity;
            }
        });
        AnalyticsHelper.getAnalyticsDispatcher2().logEvent("snooze", "skip_to");
    }

    public final void pickCustomDate(DialogInterface.OnDismissListener onDismissListener) {
        // Only the owner may reschedule, so the picker is never shown to anyone else.
        if (ReminderUtils.isNotOwner(reminderModel.task)) {
            ToastUtils2.showToast(R.string.only_owner_can_change_date);
            return;
        }
        CustomDateTimePickDialogFragment dateTimePickDialogFragment = reminderModel.strategy.createCustomDateDialog(reminderModel);
        dateTimePickDialogFragment.dateListener = new CustomDateTimePickDialogFragment.OnDateSetListener() {
            @Override
            public final void onDateSet(final DueDataSetModel newDueData, final boolean timeChanged,
                                        final boolean alarmChanged) {
                // The original state is read from the task before any change, so the diff compares
                // the picked values with what is stored.
                DueDataSetModel originalDueData = DueDataSetModel.ReminderStateBuilder.fromTask(reminderModel.task);
                TaskDateDiff modifiedDueData = new TaskDateDiff(newDueData, originalDueData);
                TaskReminder taskReminderModel = reminderModel;
                RepeatEditHelper.Callback nmlRepeatTaskEditCallback = new RepeatEditHelper.Callback() {
                    @Override
                    public final void onScopeChosen(RepeatEditScope scope) {
                        AnalyticsHelper.getAnalyticsDispatcher2().logEvent("snooze", "custom");
                        reminderModel.strategy.applyDueChange(reminderModel, newDueData, timeChanged, scope);
                        // The snooze time is recorded from the current moment to the new due date.
                        ReminderUtils.updateReminderTime(Calendar.getInstance().getTime(), newDueData.dueDate);
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(null);
                        }
                        EventBusHelper.post(new TrueFlagHolder(true));
                        SelsaTixApplicationBase.getInstance().sendWidgetUpdateBroadcast();
                    }

                    @Override
                    public final Activity getActivity() {
                        return activity;
                    }
                };
                // Only a plain repeating task needs an edit scope; everything else is edited normally.
                if (taskReminderModel.location == null && taskReminderModel.item == null) {
                    Task2 task = taskReminderModel.task;
                    if (task.isRepeatTask()) {
                        // A cleared repeat goes to all occurrences without asking, as in
                        // RepeatEditHelper.resolveScopeWithDueSet.
                        if (modifiedDueData.isContentCleared()) {
                            nmlRepeatTaskEditCallback.onScopeChosen(RepeatEditScope.ALL);
                            return;
                        }
                        // This compares the reminder's day with the task's stored start day. On
                        // that day, edits go to ALL. Otherwise a repeat change applies from the
                        // current occurrence, and a date-only change asks the user.
                        boolean sameDay = DateUtils.isSameDay(taskReminderModel.startDate, task.getStartDate());
                        if (modifiedDueData.isRepeatChanged()) {
                            if (sameDay) {
                                nmlRepeatTaskEditCallback.onScopeChosen(RepeatEditScope.ALL);
                                return;
                            }
                            nmlRepeatTaskEditCallback.onScopeChosen(RepeatEditScope.FROM_CURRENT);
                            return;
                        }
                        if (sameDay) {
                            nmlRepeatTaskEditCallback.onScopeChosen(RepeatEditScope.ALL);
                            return;
                        }
                        RepeatEditHelper.showUpdateDialog(CollectionsKt.listOf(new RepeatEditScope[]{
                                RepeatEditScope.CURRENT, RepeatEditScope.FROM_CURRENT, RepeatEditScope.ALL}),
                                nmlRepeatTaskEditCallback);
                        return;
                    }
                }
                // Events, checklist items and non-repeating tasks take the NORMAL scope.
                nmlRepeatTaskEditCallback.onScopeChosen(RepeatEditScope.NORMAL);
            }
        };
        dateTimePickDialogFragment.clearListener = new CustomDateTimePickDialogFragment.OnClearListener() {
            @Override
            public final void onClear() {
                final List<Task2> tasks = new ArrayList<>();
                tasks.add(reminderModel.task);
                RepeatEditHelper.resolveListScopeSimple(tasks, new RepeatEditHelper.Callback() {
                    @Override
                    public final void onScopeChosen(RepeatEditScope scope) {
                        // CANCEL leaves everything unchanged and keeps the listener undismissed.
                        if (scope != RepeatEditScope.CANCEL) {
                            // For a checklist item, the item's date fields are cleared and its
                            // schedule is rebuilt in the parent task's time zone. Only then is the
                            // parent task saved.
                            if (reminderModel.hasItem()) {
                                ChecklistItem2 checklistItem = reminderModel.item;
                                checklistItem.allDay = false;
                                checklistItem.snoozeReminderTime = null;
                                checklistItem.startDate = null;
                                TaskService taskService = new TaskService(SelsaTixApplicationBase.getInstance().getDaoSession());
                                Task2 parentTask = taskService.getTaskById(checklistItem.taskId);
                                new ChecklistHelper();
                                ChecklistDateText.syncDateToTask(parentTask, checklistItem);
                                new ChecklistItemService().updateItemReminderTime(parentTask.getTimeZone(), checklistItem);
                                taskService.updateTask(parentTask);
                                if (onDismissListener != null) {
                                    onDismissListener.onDismiss(null);
                                }
                                EventBusHelper.post(new TrueFlagHolder(true));
                                SelsaTixApplicationBase.getInstance().sendWidgetUpdateBroadcast();
                            } else if (tasks.size() == 1) {
                                Task2 task = tasks.get(0);
                                if (ReminderUtils.isRepeatTask(task)) {
                                    if (ReminderUtils.isRecurringInstance(task)) {
                                        // A recurring instance is cleared through runWithTask with
                                        // the task's id, not directly.
                                        TaskActionHelper.runWithTask(activity, task.getId().longValue(), new Function0() {
                                            @Override
                                            public final Object invoke() {
                                                applyToTasks(scope);
                                                return null;
                                            }
                                        });
                                        return;
                                    }
                                    return;
                                }
                                applyToTasks(scope);
                            } else {
                                applyToTasks(scope);
                            }
                        }
                    }

                    // This is the same order as the other paths: save, dismiss, post the refresh
                    // flag, then update widgets.
                    final void applyToTasks(RepeatEditScope scope) {
                        TaskEditor.clearDueData(tasks, scope);
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(null);
                        }
                        EventBusHelper.post(new TrueFlagHolder(true));
                        SelsaTixApplicationBase.getInstance().sendWidgetUpdateBroadcast();
                    }

                    @Override
                    public final Activity getActivity() {
                        return activity;
                    }
                });
            }
        };
        FragmentDialogUtils.showDialog(dateTimePickDialogFragment, activity.getSupportFragmentManager(), "CustomDateTimePickDialogFragment");
    }

    public final void showCustomSnoozeDialog(CustomSnoozeTimeDialogFragment.OnTimeSelectedListener onTimeSelectedListener) {
        CustomSnoozeTimeDialogFragment snoozeTimePickDialogFragment = CustomSnoozeTimeDialogFragment.newInstance();
        snoozeTimePickDialogFragment.listener = new CustomSnoozeTimeDialogFragment.OnTimeSelectedListener() {
            @Override
            public final void onSnoozeSelected(int minute) {
                // The snooze is applied before logging and before the caller's listener is told.
                snoozeReminder(minute);
                AnalyticsHelper.getAnalyticsDispatcher2().logEvent("snooze", "custom");
                if (onTimeSelectedListener != null) {
                    onTimeSelectedListener.onSnoozeSelected(minute);
                }
            }
        };
        FragmentDialogUtils.showDialog(snoozeTimePickDialogFragment, activity.getSupportFragmentManager(), "CustomSnoozeTimeDialogFragment");
    }

    /**
     * Picks the next preset slot from the current hour. Before 9 it uses morning today, 9–12 noon,
     * 13–16 afternoon, 17–19 evening, and from 20 on morning tomorrow. Index 5 is never chosen, so
     * defaultTimeOptions needs at least five entries. The result is not checked against now. For
     * example, at 12:40 with noon set to 12:00, it returns 12:00 today.
     */
    public final PopupContract.ReminderItem getDefaultTimeOption() {
        String[] defaultTimeOptions = activity.getResources().getStringArray(R.array.pick_time_default_time);
        // Entries 4 and 5 reuse the morning and afternoon icons, so they stay aligned with the
        // string array.
        int[] defaultTimeOptionIcons = {R.string.ic_svg_morning, R.string.ic_svg_afternoon, R.string.ic_svg_evening, R.string.ic_svg_tonight, R.string.ic_svg_morning, R.string.ic_svg_afternoon};
        int index = 0;
        Calendar current = Calendar.getInstance();
        // Calendar field 11 is HOUR_OF_DAY, 12 MINUTE, 13 SECOND, 14 MILLISECOND and 6
        // DAY_OF_YEAR.
        int hour = current.get(11);
        // Seconds and milliseconds are zeroed so the returned time lands exactly on the preset
        // minute.
        current.set(13, 0);
        current.set(14, 0);
        if (hour < 9) {
            // Settings are reloaded before each getter so the preset reflects the latest
            // preferences.
            PreferencesHelper2.getInstance();
            HourMinuteSetting morningTime = PreferencesHelper2.getInstance().getMorningHM();
            current.set(11, morningTime.hour);
            current.set(12, morningTime.minute);
        } else if (hour >= 9 && hour < 13) {
            PreferencesHelper2.getInstance();
            HourMinuteSetting noonTime = PreferencesHelper2.getInstance().getAfternoonHM();
            current.set(11, noonTime.hour);
            current.set(12, noonTime.minute);
            index = 1;
        } else if (hour >= 13 && hour < 17) {
            PreferencesHelper2.getInstance();
            HourMinuteSetting afternoonTime = PreferencesHelper2.getInstance().getEveningHM();
            current.set(11, afternoonTime.hour);
            current.set(12, afternoonTime.minute);
            index = 2;
        } else if (hour >= 17 && hour < 20) {
            PreferencesHelper2.getInstance();
            HourMinuteSetting eveningTime = PreferencesHelper2.getInstance().getNightHM();
            current.set(11, eveningTime.hour);
            current.set(12, eveningTime.minute);
            index = 3;
        } else {
            PreferencesHelper2.getInstance();
            HourMinuteSetting morningTime2 = PreferencesHelper2.getInstance().getMorningHM();
            current.set(11, morningTime2.hour);
            current.set(12, morningTime2.minute);
            // Adding to DAY_OF_YEAR rolls over into the next month or year. For example, at 21:30
            // on Dec 31 with morning set to 9:00, this gives Jan 1 09:00.
            current.add(6, 1);
            index = 4;
        }
        return new PopupContract.ReminderItem(String.valueOf(defaultTimeOptions[index]), defaultTimeOptionIcons[index], current.getTime());
    }

    /**
     * Every snooze path ends here, so the popup event is logged once per snooze.
     */
    final void snoozeReminder(int minute) {
        AnalyticsHelper.getAnalyticsDispatcher2().logPopupEvent("popup", "snooze");
        reminderModel.strategy.applySnooze(reminderModel, minute);
    }
}
