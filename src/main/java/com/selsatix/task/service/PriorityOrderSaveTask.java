package com.selsatix.task.service;

import com.selsatix.task.data.TaskSortOrderInProject;
import com.selsatix.task.sync.core.model.ChangeCollector;

/**
 * Writes the server's orders collected by a sync step: the added rows, the updated and the deleted,
 * in the caller's transaction.
 */
public class PriorityOrderSaveTask implements Runnable {

    private final HabitService service;
    private final ChangeCollector<TaskSortOrderInProject> changes;

    public PriorityOrderSaveTask(HabitService service, ChangeCollector<TaskSortOrderInProject> changes) {
        this.service = service;
        this.changes = changes;
    }

    @Override
    public void run() {
        if (!changes.added.isEmpty()) {
            service.daoSession.getTaskSortOrderInPriorityDao().insertInTx(changes.added);
        }
        if (!changes.updated.isEmpty()) {
            service.daoSession.getTaskSortOrderInPriorityDao().updateInTx(changes.updated);
        }
        if (!changes.deleted.isEmpty()) {
            service.daoSession.getTaskSortOrderInPriorityDao().deleteInTx(changes.deleted);
        }
    }
}
