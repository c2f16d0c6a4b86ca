package com.selsatix.task.reminder;

import com.selsatix.task.activity.quickdate.CustomDateTimePickDialogFragment;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.duedate.scope.RepeatEditScope;
import com.selsatix.task.duedate.scope.TaskEditor;
import com.selsatix.task.reminder.model.ReminderItem;
import com.selsatix.task.reminder.model.TaskReminder;

import java.util.List;

/**
 * What a task reminder does when the user acts on it, for each kind of reminder: the task's own,
 * a checklist item's, or a location's. Each TaskReminder holds the strategy of its kind.
 */
public interface ReminderStrategy extends ReminderActionListener<ReminderItem> {

    /**
     * A reminder handed over as a ReminderItem is a TaskReminder.
     */
    @Override
    default void handleFire(ReminderItem reminderItem) {
        handleFire((TaskReminder) reminderItem);
    }

    /**
     * The done action: completes what the reminder is about.
     */
    void handleFire(TaskReminder taskReminder);

    /**
     * Reminds again the given number of minutes from now.
     */
    void applySnooze(TaskReminder taskReminder, int minutes);

    /**
     * The date picker, opened on the date the reminder is about.
     */
    CustomDateTimePickDialogFragment createCustomDateDialog(TaskReminder taskReminder);

    /**
     * Stores the date picked in the dialog from createCustomDateDialog.
     */
    void applyDueChange(TaskReminder taskReminder, DueDataSetModel dueDataSetModel,
            boolean allDay, RepeatEditScope editScope);

    /**
     * The skip action: the repeating tasks move on to their next date in the chosen scope.
     */
    default void applyScope(List<Task2> tasks, RepeatEditScope scope) {
        TaskEditor.skipRepeatRecurrence(tasks, scope);
    }
}
