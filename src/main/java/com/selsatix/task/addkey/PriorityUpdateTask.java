/*
 * Applies a chosen priority to the rows whose adapter positions sit in the panel's pendingIds,
 * which setPriority or a priority swipe filled before opening the priority dialog. The tasks are
 * updated in memory, saved through the task service and flagged for sync. The panel's selection or
 * swipe state is then reset before the host is notified.
 */
package com.selsatix.task.addkey;

import com.selsatix.task.data.Task2;

import java.util.List;

public class PriorityUpdateTask
		implements Runnable {
	final TaskListPanel panel;
	final int priority;

	public PriorityUpdateTask(TaskListPanel panel, int priority) {
		this.panel = panel;
		this.priority = priority;
	}

	@Override
	public final void run() {
		TaskListPanel listPanel = panel;
    // Positions are resolved to tasks now, against the adapter's current rows.
    List<Task2> toUpdate = listPanel.getTasksByIds(listPanel.pendingIds);
TaskListPanel targetPanel = panel;
    int priority = this.priority;
    
			for(Task2 task : toUpdate){
				if(task != null){
				 	task.setPriority(priority);
				 }
			}
		

		targetPanel.taskService.updatePriority(toUpdate, priority);
		targetPanel.markNeedSync();
		// With the batch action mode open, the selection is cleared, the title updated and the
		// mode finished; otherwise only the swiped row is closed.
		switch (targetPanel.actionMode.isActive() ? 1 : 0) {
			case 0:
        targetPanel.updateSelectedItem();
        break;
			case 1:
        targetPanel.adapter.clearSelection();
        targetPanel.actionMode.updateTitle();
        targetPanel.refreshSelectionState();
        break;
		}
    targetPanel.callback.onDataChanged();
	}
}
