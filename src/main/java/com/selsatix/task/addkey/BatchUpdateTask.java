package com.selsatix.task.addkey;

import java.util.List;

import callback.jvm.functions.Action;

/**
 * An action that hands the list to panel.deleteTasks, which first asks for the repeat scope.
 */
public class BatchUpdateTask implements Action {
	final TaskListPanel panel;
	final List list;

	public BatchUpdateTask(TaskListPanel panel, List list) {
		this.panel = panel;
		this.list = list;
	}

	@Override
	public final Object call() {
		panel.deleteTasks(list);
		return null;
	}
}
