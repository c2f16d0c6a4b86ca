/*
 * Receives the repeat-scope choice for a list of tasks and, unless cancelled, shifts their dates
 * with TaskEditor.postponeByNineBox using the held delta value. The panel then marks sync, resets
 * selection or swipe and notifies the host.
 */
package com.selsatix.task.addkey;

import android.app.Activity;

import com.selsatix.task.duedate.scope.RepeatEditScope;
import com.selsatix.task.duedate.scope.RepeatEditHelper;
import com.selsatix.task.duedate.scope.TaskEditor;
import com.selsatix.task.model.QuickDateDeltaValue;

import java.util.List;

public class QuickDateCallback 
		implements RepeatEditHelper.Callback {
	final TaskListPanel panel;
	final List list;
	final QuickDateDeltaValue value;

	public QuickDateCallback(TaskListPanel panel, List list, QuickDateDeltaValue value) {
		this.panel = panel;
		this.list = list;
		this.value = value;
	}

	@Override
	public void onScopeChosen(RepeatEditScope scope) {
		// Unlike MoveResultCallback, a cancel returns without calling refreshAfterChange.
		if(scope == RepeatEditScope.CANCEL) return;
		TaskEditor.INSTANCE.postponeByNineBox(list, scope, value);
		panel.refreshAfterChange();
	}

	@Override
	public Activity getActivity() {
    return panel.activity;
	}
}
