/*
 * Holds the undo state of one checklist change, replacing rather than merging whatever was
 * pending. showUndoButton copies the given model into the shared pending model and shows the
 * button only when a checklist item is present. A click runs undo, which deletes the checklist
 * item and passes the task id and update entity, each wrapped in a set, to
 * taskService.deleteTasks. A confirmed dismissal runs confirm, which records a sync action for the
 * task if it still exists. Both paths clear the pending model and call onDone.
 */
package com.selsatix.task.undo

import android.view.View
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.controller.ChecklistMatcher
import com.selsatix.task.resources.R
import com.selsatix.task.service.SyncOperationHandler
import com.selsatix.task.view.UndoFloatingActionButton

object SingleUndoHelper {
    private val pendingModel = SingleUndoModel()

    @JvmStatic
    fun showUndoButton(rootView: View, undoModel: SingleUndoModel, callback: ChecklistMatcher.Callback) {
        // The fields are copied before the emptiness check, so even an empty model replaces what
        // was pending.
        pendingModel.checklistItem = undoModel.checklistItem
        pendingModel.taskId = undoModel.taskId
        pendingModel.updateEntity = undoModel.updateEntity
        // Emptiness depends only on the checklist item, so a model with just a task id shows no
        // button.
        if (undoModel.isEmpty()) {
            return
        }
        val undoFloatingActionButton = rootView.findViewById<UndoFloatingActionButton>(R.id.undo_btn)!!
        undoFloatingActionButton.setOnUndoButtonDismiss(object : UndoFloatingActionButton.OnUndoDismissListener {
            override fun onDismissed(confirmed: Boolean) {
                if (confirmed) {
                    confirm()
                    callback.onDone()
                }
            }
        })
        undoFloatingActionButton.setOnClickListener(object : UndoFloatingActionButton.UndoClickListener(undoFloatingActionButton) {
            override fun onClick(view: View) {
                super.onClick(view)
                undo()
                callback.onDone()
            }
        })
        undoFloatingActionButton.show()
    }

    /** Keeps the change: records the sync action for the affected task. */
    @JvmStatic
    fun confirm() {
        // With no task id nothing is recorded, but the model is still cleared below.
        if (pendingModel.taskId != null) {
            val instance = SelsaTixApplicationBase.getInstance()
            val taskService = instance.taskService
            val task = taskService.getTaskById(pendingModel.taskId!!)
            if (task != null) {
                SyncOperationHandler().recordSyncAction(task, 4)
            }
        }
        pendingModel.clear()
    }

    @JvmStatic
    fun undo() {
        if (!pendingModel.isEmpty()) {
            val instance = SelsaTixApplicationBase.getInstance()
            // The checklist item is non-null here because isEmpty returned false.
            instance.checklistItemService.deleteChecklistItem(pendingModel.checklistItem)
            // A null id becomes an empty set and id 7 becomes {7}, matching the set-based
            // deleteTasks used by the batch helper.
            val taskIds: Set<Long?> = if (pendingModel.taskId == null) mutableSetOf() else mutableSetOf(pendingModel.taskId)
            val updateEntities: Set<TaskFullUndoEntity?> = if (pendingModel.updateEntity == null) mutableSetOf() else mutableSetOf(pendingModel.updateEntity)
            val instance2 = SelsaTixApplicationBase.getInstance()
            instance2.taskService.deleteTasks(taskIds, updateEntities)
            pendingModel.clear()
        }
    }
}
