/*
 * Deferred action that, when invoked, passes its task list to the panel's deleteTasks, which asks
 * for a repeat scope and clears those tasks' due data; invoke returns null.
 */
package com.selsatix.task.addkey;

import java.util.List;

import kotlin.jvm.functions.Function0;

public class BatchUpdateTask implements Function0<Object> {
	final TaskListPanel panel;
	final List list;

	public BatchUpdateTask(TaskListPanel panel, List list) {
		this.panel = panel;
		this.list = list;
	}

	@Override
	public final Object invoke() {
		panel.deleteTasks(list);
		return null;
	}
}
