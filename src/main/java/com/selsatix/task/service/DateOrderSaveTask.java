package com.selsatix.task.service;

import com.selsatix.task.data.TaskSortOrderInDate;
import com.selsatix.task.sync.core.model.ChangeCollector;

/**
 * Writes the server's orders collected by a sync step: the added rows, the updated and the deleted,
 * in the caller's transaction.
 */
public class DateOrderSaveTask implements Runnable {

    private final DateOrderDao service;
    private final ChangeCollector<TaskSortOrderInDate> changes;

    public DateOrderSaveTask(DateOrderDao service, ChangeCollector<TaskSortOrderInDate> changes) {
        this.service = service;
        this.changes = changes;
    }

    @Override
    public void run() {
        if (!changes.added.isEmpty()) {
            service.daoSession.getTaskSortOrderInDateDao().insertInTx(changes.added);
        }
        if (!changes.updated.isEmpty()) {
            service.daoSession.getTaskSortOrderInDateDao().updateInTx(changes.updated);
        }
        if (!changes.deleted.isEmpty()) {
            service.daoSession.getTaskSortOrderInDateDao().deleteInTx(changes.deleted);
        }
    }
}
