package com.selsatix.task.undo

/**
 * Pending batch change. updateEntities should be added through addUpdateEntity so each id appears
 * at most once.
 */
class BatchUndoModel {
    @JvmField
    var taskIds: MutableSet<Long> = LinkedHashSet()
    @JvmField
    internal var updateEntities: MutableSet<TaskFullUndoEntity> = LinkedHashSet()

    /** Adds the entity unless one with the same id is already present. */
    fun addUpdateEntity(updateEntity: TaskFullUndoEntity) {
        // The id list is rebuilt on every call, so each add costs time linear in the number of
        // stored entities.
        if (!collectIds().contains(updateEntity.id)) {
            updateEntities.add(updateEntity)
        }
    }

    fun addTaskId(taskId: Long) {
        taskIds.add(taskId)
    }

    fun clear() {
        taskIds.clear()
        updateEntities.clear()
    }

    /** Returns the ids of the stored update entities. */
    internal fun collectIds(): Set<Long> {
        // Insertion order follows updateEntities, and duplicate ids collapse into one.
        val linkedHashSet: MutableSet<Long> = LinkedHashSet()
        for (taskFullUndoEntity in updateEntities) {
            linkedHashSet.add(taskFullUndoEntity.id)
        }
        return linkedHashSet
    }
}
