package com.selsatix.task.service;

import com.selsatix.task.data.TaskSortOrderInList;
import com.selsatix.task.sync.core.model.ChangeCollector;

/**
 * Writes the server's orders collected by a sync step: the added rows, the updated and the deleted,
 * in the caller's transaction.
 */
public class ProjectOrderSaveTask implements Runnable {

    private final ProjectOrderDao service;
    private final ChangeCollector<TaskSortOrderInList> changes;

    public ProjectOrderSaveTask(ProjectOrderDao service, ChangeCollector<TaskSortOrderInList> changes) {
        this.service = service;
        this.changes = changes;
    }

    @Override
    public void run() {
        if (!changes.added.isEmpty()) {
            service.daoSession.getTaskSortOrderInListDao().insertInTx(changes.added);
        }
        if (!changes.updated.isEmpty()) {
            service.daoSession.getTaskSortOrderInListDao().updateInTx(changes.updated);
        }
        if (!changes.deleted.isEmpty()) {
            service.daoSession.getTaskSortOrderInListDao().deleteInTx(changes.deleted);
        }
    }
}
