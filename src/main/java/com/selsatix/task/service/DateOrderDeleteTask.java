package com.selsatix.task.service;

import com.selsatix.task.data.TaskSortOrderInDate;
import com.selsatix.task.sync.core.model.ChangeCollector;

/**
 * After an upload: the rows deleted here are removed for good and the other sent
 * rows are marked synced (status 0), in the caller's transaction.
 */
public class DateOrderDeleteTask implements Runnable {

    private final DateOrderDao service;
    private final ChangeCollector<TaskSortOrderInDate> changes;

    public DateOrderDeleteTask(DateOrderDao service, ChangeCollector<TaskSortOrderInDate> changes) {
        this.service = service;
        this.changes = changes;
    }

    @Override
    public void run() {
        if (!changes.deleted.isEmpty()) {
            service.daoSession.getTaskSortOrderInDateDao().deleteInTx(changes.deleted);
        }
        for (TaskSortOrderInDate order : changes.updated) {
            order.status = 0;
        }
        if (!changes.updated.isEmpty()) {
            service.daoSession.getTaskSortOrderInDateDao().updateInTx(changes.updated);
        }
    }
}
