/*
 * Collects calendar event changes into one shared pending model so the user can revert them from
 * the floating undo button. Callers merge changes with addUndoModel and then call showUndoButton.
 * A click runs undo, which hands the whole pending model to CalendarEventCache.applySyncResult and
 * clears it. A confirmed dismissal only runs reset, so the changes stay and nothing more is
 * recorded. In both cases the selection listener is told the selection changed to false.
 */
package com.selsatix.task.undo

import android.view.View
import com.selsatix.task.calendar.CalendarEventCache
import com.selsatix.task.controller.SelectableEntries
import com.selsatix.task.resources.R
import com.selsatix.task.view.UndoFloatingActionButton

object CalendarUndoHelper {
    /**
     * Shared across calls; it is emptied only by undo or reset.
     */
    private val pendingModel = CalendarUndoModel()

    /** Merges the given model into the pending one, skipping items whose id is already pending. */
    @JvmStatic
    fun addUndoModel(checkUndoModel: CalendarUndoModel) {
        pendingModel.ids.addAll(checkUndoModel.ids)
        if (!checkUndoModel.items.isEmpty()) {
            // Ids of items already pending, gathered before the merge, so an incoming item with
            // one of these ids is skipped.
            val linkedHashSet: MutableSet<Long> = LinkedHashSet()
            for (item in pendingModel.items) {
                linkedHashSet.add(item.id)
            }
            for (item in checkUndoModel.items) {
                if (!linkedHashSet.contains(item.id)) {
                    pendingModel.items.add(item)
                }
            }
        }
    }

    @JvmStatic
    fun showUndoButton(rootView: View, callback: SelectableEntries.SelectionListener) {
        val undoFloatingActionButton = rootView.findViewById<UndoFloatingActionButton>(R.id.undo_btn)!!
        undoFloatingActionButton.setOnUndoButtonDismiss(object : UndoFloatingActionButton.OnUndoDismissListener {
            override fun onDismissed(confirmed: Boolean) {
                if (confirmed) {
                    // Keeping the changes just discards the saved state.
                    reset()
                    callback.onChanged(false)
                }
            }
        })
        undoFloatingActionButton.setOnClickListener(object : UndoFloatingActionButton.UndoClickListener(undoFloatingActionButton) {
            override fun onClick(view: View) {
                super.onClick(view)
                undo()
                // The plain onChanged runs first, then onChanged(false).
                callback.onChanged()
                callback.onChanged(false)
            }
        })
        undoFloatingActionButton.show()
    }

    @JvmStatic
    fun reset() {
        pendingModel.clear()
    }

    @JvmStatic
    fun undo() {
        // The cache is called only when something is pending, and clearing afterwards stops the
        // same state being applied twice.
        if (!(pendingModel.ids.isEmpty() && pendingModel.items.isEmpty())) {
            CalendarEventCache.getInstance().applySyncResult(pendingModel)
            pendingModel.clear()
        }
    }
}
