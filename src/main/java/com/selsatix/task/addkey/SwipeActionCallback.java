/*
 * Receives the repeat-scope choice after a date change made by swipe or batch mode and, unless
 * cancelled, writes the date difference to every listed task under that scope. Repeat-task
 * tracking brackets the edit: tasks are captured before the update and finished after it, labelled
 * by the panel's fromBatch flag. A single edited task also has its reminders scheduled again.
 */
package com.selsatix.task.addkey;

import android.app.Activity;

import com.selsatix.task.common.analytics.RepeatTaskTracker;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.taskchange.TaskDateDiff;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.duedate.scope.RepeatEditScope;
import com.selsatix.task.duedate.scope.RepeatEditHelper;
import com.selsatix.task.duedate.scope.TaskEditor;

import java.util.List;

public class SwipeActionCallback
		implements 			RepeatEditHelper.Callback {
	final TaskListPanel panel;
	final List list;
	final TaskDateDiff dateDiff;

	public SwipeActionCallback(TaskListPanel panel, List list, TaskDateDiff dateDiff) {
		this.panel = panel;
		this.list = list;
		this.dateDiff = dateDiff;
	}

	@Override
	public final void onScopeChosen(RepeatEditScope scope) {
		if(scope == RepeatEditScope.CANCEL){
		return;
		}
		// Captured before the date update so the tracker records the tasks as they were.
		RepeatTaskTracker.INSTANCE.captureRepeatTasks(list);
	TaskEditor.INSTANCE.updateDueDataByNineBox(list, dateDiff, scope);
		panel.refreshAfterChange();
		// Reminders are rescheduled only when exactly one task was edited; for two or more tasks
		// nothing is scheduled here.
		if(list.size() == 1)
			ReminderUtils.scheduleReminders((Task2)list.get(0));
		String triggerFrom;
	// fromBatch is the flag the last selectItems call stored: true for the batch date action,
	// false for a single-row swipe.
	if(panel.fromBatch)
			triggerFrom = "batch_mode";
		else
			triggerFrom = "swipe";
		RepeatTaskTracker.INSTANCE.finishRepeatTasks(list, triggerFrom);
	}

	@Override
	public Activity getActivity() {
    return panel.activity;
	}
}
