/*
 * Receives the repeat-scope choice for a list of tasks and applies TaskEditor.skipRepeatRecurrence
 * to them with that scope. It then resets the panel's selection or swipe state and tells the host
 * the data changed, while getActivity lends the panel's activity to the scope dialog.
 */
package com.selsatix.task.addkey;

import android.app.Activity;

import com.selsatix.task.duedate.scope.RepeatEditScope;
import com.selsatix.task.duedate.scope.RepeatEditHelper;
import com.selsatix.task.duedate.scope.TaskEditor;

import java.util.List;

public class MoveResultCallback
		implements 		RepeatEditHelper.Callback {
	final TaskListPanel panel;
	final List list;

	public MoveResultCallback(TaskListPanel panel, List list) {
		this.panel = panel;
		this.list = list;
	}

	@Override
	public void onScopeChosen(RepeatEditScope scope) {
		// A cancel still calls refreshAfterChange, so the action mode ends or the swiped row
		// closes even though no task changes.
		if(scope == RepeatEditScope.CANCEL){
			panel.refreshAfterChange();
			return;
		}

		TaskEditor.INSTANCE.skipRepeatRecurrence(list, scope);
		panel.refreshAfterChange();
		panel.callback.onDataChanged();
	}

	@Override
	public Activity getActivity() {
    return panel.activity;
	}
}
