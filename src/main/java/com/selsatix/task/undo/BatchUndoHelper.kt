/*
 * Accumulates task changes from batch actions into one shared pending model until the user either
 * undoes or keeps them. Callers merge each action in with addUndoModel and then call
 * showUndoButton, which wires the floating undo button. A click runs undo, which passes the
 * pending task ids and update entities to taskService.deleteTasks, clears the model and sends a
 * broadcast. A confirmed dismissal runs confirm, which records a sync action for each pending task
 * that still exists and clears the model. Because the model is shared, changes from several
 * actions pile up until one of those two calls empties it.
 */
package com.selsatix.task.undo

import android.view.View
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.common.analytics.AnalyticsHelper
import com.selsatix.task.controller.TaskPairHolder
import com.selsatix.task.resources.R
import com.selsatix.task.service.SyncOperationHandler
import com.selsatix.task.view.UndoFloatingActionButton

object BatchUndoHelper {
    /**
     * Single pending model for all batch undo calls, emptied only by undo or confirm.
     */
    private val pendingModel = BatchUndoModel()

    /** Merges the given model into the pending one, skipping entities whose id is already pending. */
    @JvmStatic
    fun addUndoModel(checkUndoModel: BatchUndoModel) {
        // Task ids merge by set union, so an id added twice is held once.
        pendingModel.taskIds.addAll(checkUndoModel.taskIds)
        if (!checkUndoModel.updateEntities.isEmpty()) {
            // The id set is taken once before the loop, so it covers only entities that were
            // pending before this call.
            val ids = pendingModel.collectIds()
            for (taskFullUndoEntity in checkUndoModel.updateEntities) {
                if (!ids.contains(taskFullUndoEntity.id)) {
                    pendingModel.updateEntities.add(taskFullUndoEntity)
                }
            }
        }
    }

    @JvmStatic
    fun showUndoButton(rootView: View, fromCheckbox: Boolean, callback: TaskPairHolder.Listener) {
        val undoFloatingActionButton = rootView.findViewById<UndoFloatingActionButton>(R.id.undo_btn)!!
        undoFloatingActionButton.setOnUndoButtonDismiss(object : UndoFloatingActionButton.OnUndoDismissListener {
            override fun onDismissed(confirmed: Boolean) {
                // A dismissal that is not confirmed leaves the pending changes in place.
                if (confirmed) {
                    confirm()
                    callback.onStarted()
                }
            }
        })
        undoFloatingActionButton.setOnClickListener(object : UndoFloatingActionButton.UndoClickListener(undoFloatingActionButton) {
            override fun onClick(view: View) {
                super.onClick(view)
                // The undo runs before the callbacks, so listeners see the restored tasks.
                undo()
                callback.onFinished()
                callback.onStarted()
                // The event label tells checkbox completions apart from swipe completions.
                AnalyticsHelper.get().sendEvent("undo", if (fromCheckbox) "undo_done_checkbox" else "undo_done_swipe")
            }
        })
        undoFloatingActionButton.show()
        AnalyticsHelper.get().sendEvent("undo", if (fromCheckbox) "undo_done_checkbox_show" else "undo_done_swipe_show")
    }

    @JvmStatic
    fun undo() {
        // With nothing pending there is no delete call and no broadcast.
        if (pendingModel.taskIds.isEmpty() && pendingModel.updateEntities.isEmpty()) {
            return
        }
        val instance = SelsaTixApplicationBase.getInstance()
        instance.taskService.deleteTasks(pendingModel.taskIds, pendingModel.updateEntities)
        // Clearing after the delete means a later click or confirm has nothing left to act on.
        pendingModel.clear()
        instance.tryToSendBroadcast()
    }

    /** Keeps the changes: records the sync action for every affected task. */
    @JvmStatic
    fun confirm() {
        val syncOperationHandler = SyncOperationHandler()
        val instance = SelsaTixApplicationBase.getInstance()
        val taskService = instance.taskService
        // Only task ids are recorded; pending update entities are dropped by the clear below.
        for (taskId in pendingModel.taskIds) {
            val task = taskService.getTaskById(taskId)
            // Tasks that no longer exist are skipped.
            if (task != null) {
                syncOperationHandler.recordSyncAction(task, 4)
            }
        }
        pendingModel.clear()
    }
}
