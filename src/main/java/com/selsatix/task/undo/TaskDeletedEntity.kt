/*
 * Holds one pending batch of deletions: the ids of tasks to delete, plus saved update snapshots
 * kept one per task id. merge and addUpdate skip any snapshot whose id is already present, so the
 * first snapshot for a task wins. clear swaps in new sets rather than emptying the old ones, so
 * earlier references to the sets keep their contents.
 */
package com.selsatix.task.undo

class TaskDeletedEntity {
    var deleteIds = mutableSetOf<Long>()
    var updateEntities = mutableSetOf<TaskUpdateUndoEntity>()

    fun isEmpty(): Boolean {
        return deleteIds.isEmpty() && updateEntities.isEmpty()
    }

    fun clear() {
        deleteIds = mutableSetOf()
        updateEntities = mutableSetOf()
    }

    /**
     * Returns true if any new delete id or any snapshot with an unseen id was added. For example,
     * merging ids {1,2} into {2} returns true, and merging {2} again returns false.
     */
    fun merge(deletedEntity: TaskDeletedEntity): Boolean {
        var changed = deleteIds.addAll(deletedEntity.deleteIds)
        if (!deletedEntity.updateEntities.isEmpty()){
            val ids = updateEntityIds
            for (entity in deletedEntity.updateEntities) {
                if (!ids.contains(entity.id)) {
                    changed = true
                    updateEntities.add(entity)
                }
            }
        }
        return changed
    }

    /**
     * Rebuilt from updateEntities on every read, so each lookup walks all snapshots.
     */
    private val updateEntityIds: Set<Long>
        get() {
            val ids = mutableSetOf<Long>()
            for (updateEntity in updateEntities) {
                ids.add(updateEntity.id)
            }
            return ids
        }

    override fun toString(): String {
        return "TaskDeletedEntity(deleteIds=$deleteIds, updateEntities=$updateEntities)"
    }

    fun addUpdate(updateUndoEntity: TaskUpdateUndoEntity) {
        val ids = updateEntityIds
        if (!ids.contains(updateUndoEntity.id)) {
            updateEntities.add(updateUndoEntity)
        }
    }
}
