/*
 * Pending state for undoing one checklist change: the checklist item, its task id and a task
 * update entity, and isEmpty looks only at the checklist item.
 */
package com.selsatix.task.undo

import com.selsatix.task.data.ChecklistItem2

class SingleUndoModel {
    @JvmField
    var updateEntity: TaskFullUndoEntity? = null
    @JvmField
    var checklistItem: ChecklistItem2? = null
    @JvmField
    var taskId: Long? = null

    fun isEmpty(): Boolean {
        return checklistItem == null
    }

    fun clear() {
        checklistItem = null
        taskId = null
        updateEntity = null
    }
}
