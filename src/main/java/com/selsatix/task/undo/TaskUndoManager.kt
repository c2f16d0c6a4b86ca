/*
 * Keeps one process-wide pending batch of task deletions and drives the undo button for it. Swipe
 * deletes are merged in through showDeleteUndo or addDeletedEntity, and lists hide the pending
 * tasks through filterDeletedEntries until the batch is settled. Clicking the button calls
 * commitUpdates, which applies the saved update snapshots and drops the pending ids, so the tasks
 * are never deleted. Dismissing the button calls undo, which sends the pending tasks to the trash.
 * Both paths clear the shared batch, so whichever one runs first settles it.
 */
package com.selsatix.task.undo

import android.view.View
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.controller.SelectableEntries
import com.selsatix.task.data.Task2
import com.selsatix.task.duedate.ReminderUtils
import com.selsatix.task.reminder.ReminderManager
import com.selsatix.task.view.UndoFloatingActionButton
import com.selsatix.task.resources.R

object TaskUndoManager {
    private val taskDeletedEntity = TaskDeletedEntity()

    /**
     * Set by the task list when a swipe delete shows its undo bar on its own rather than merged
     * into a running batch. Nothing reads it.
     */
    var undoPending = false
    /**
     * Returns the live set, not a copy. After clear the batch holds a new set, so a reference
     * taken earlier keeps the old ids.
     */
    @JvmStatic
    val deleteIds: Set<Long>?
        get() = taskDeletedEntity.deleteIds

    fun getTaskDeletedEntity(): TaskDeletedEntity {
        return taskDeletedEntity
    }

    fun showUndoButton(rootView: View, callback: SelectableEntries.SelectionListener) {
        bindUndoButton(rootView, callback)
    }

    /**
     * Keeps the order of entries and drops only those whose id is pending. An empty batch returns
     * every entry.
     */
    fun filterDeletedEntries(entries: List<Task2>): List<Task2> {
        val results = mutableListOf<Task2>()
        val ids = taskDeletedEntity.deleteIds
        for (entry in entries) {
            if (!ids.contains(entry.id)) {
                results.add(entry)
            }
        }
        return results
    }

    /**
     * Binds the button only if the merge added something new, so merging a batch that is already
     * pending shows nothing again.
     */
    fun showDeleteUndo(rootView: View, deletedEntity: TaskDeletedEntity, callback: SelectableEntries.SelectionListener) {
        // undo delete task button
        if (taskDeletedEntity.merge(deletedEntity)) {
            bindUndoButton(rootView, callback)
        }
    }

    fun undo(): Boolean {
        return undoChanges(false)
    }

    /**
     * Despite the name, nothing is restored here: the deletion becomes final. The tasks of the
     * deleted ids go to the trash and their reminders are cancelled, the pending batch is dropped
     * and reminders, wear and notification state are refreshed. It returns false if nothing was
     * pending.
     */
    fun undoChanges(changeToNotLog: Boolean): Boolean {
        if (!taskDeletedEntity.isEmpty()) {
            if (!taskDeletedEntity.deleteIds.isEmpty()) {
                val taskService = SelsaTixApplicationBase.getInstance().getTaskService()
                // Only ids that still resolve to a stored task are deleted. Reminders are still
                // cancelled below for every pending id.
                for (task in taskService.getTasksByIds(taskDeletedEntity.deleteIds)) {
                    taskService.deleteTask(task)
                }
                ReminderUtils.cancelReminders(taskDeletedEntity.deleteIds, changeToNotLog)
            }
            // Clearing before the broadcasts means every listener that reloads already sees an
            // empty batch.
            taskDeletedEntity.clear()
            SelsaTixApplicationBase.getInstance().sendTask2ReminderChangedBroadcast()
            ReminderManager.getInstance().refreshReminders()
            SelsaTixApplicationBase.getInstance().sendWearDataChangedBroadcast()

            SelsaTixApplicationBase.getInstance().sendNotificationOngoingBroadcastWithoutSelect()
            return true
        }
        return false
    }

    fun addDeletedEntity(entity: TaskDeletedEntity) {
        taskDeletedEntity.merge(entity)
    }

    /**
     * An empty batch never shows the button.
     */
    private fun bindUndoButton(rootView: View, callback: SelectableEntries.SelectionListener) {
        if (taskDeletedEntity.isEmpty()) {
            return
        }
        // The view with id undo_btn must be an UndoFloatingActionButton, or the cast throws.
        val undoBtn = rootView.findViewById<View?>(R.id.undo_btn) as UndoFloatingActionButton
        undoBtn.setOnUndoButtonDismiss(UndoFloatingActionButton.OnUndoDismissListener { dismissed: Boolean ->
            if (dismissed) {
                callback.onChanged(undo())
                getTaskDeletedEntity().clear()
            }
        })
        undoBtn.setOnClickListener(object : UndoFloatingActionButton.UndoClickListener(undoBtn) {
            override fun onClick(v: View?) {
                super.onClick(v)
                // commitUpdates clears the batch itself. The callback is then told twice: once
                // with the result and once without it.
                callback.onChanged(commitUpdates())
                getTaskDeletedEntity().clear()
                callback.onChanged()
            }
        })
        undoBtn.show()
    }

    /**
     * Returns true if at least one saved update was applied. It then clears the whole batch,
     * including the delete ids, so those tasks stay in place.
     */
    fun commitUpdates(): Boolean {
        val app = SelsaTixApplicationBase.getInstance()
        val taskService = app.getTaskService()
        var result = false
        for (changeEntity in taskDeletedEntity.updateEntities) {
            if (taskService.applyUpdate(changeEntity)) {
                result = true
            }
        }
        taskDeletedEntity.clear()
        return result
    }
}
