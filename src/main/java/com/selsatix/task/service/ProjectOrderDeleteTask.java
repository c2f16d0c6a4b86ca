package com.selsatix.task.service;

import com.selsatix.task.data.TaskSortOrderInList;
import com.selsatix.task.sync.core.model.ChangeCollector;

/**
 * After an upload: the rows deleted here are removed for good and the other sent
 * rows are marked synced (status 0), in the caller's transaction.
 */
public class ProjectOrderDeleteTask implements Runnable {

    private final ProjectOrderDao service;
    private final ChangeCollector<TaskSortOrderInList> changes;

    public ProjectOrderDeleteTask(ProjectOrderDao service, ChangeCollector<TaskSortOrderInList> changes) {
        this.service = service;
        this.changes = changes;
    }

    @Override
    public void run() {
        if (!changes.deleted.isEmpty()) {
            service.daoSession.getTaskSortOrderInListDao().deleteInTx(changes.deleted);
        }
        for (TaskSortOrderInList order : changes.updated) {
            order.status = 0;
        }
        if (!changes.updated.isEmpty()) {
            service.daoSession.getTaskSortOrderInListDao().updateInTx(changes.updated);
        }
    }
}
