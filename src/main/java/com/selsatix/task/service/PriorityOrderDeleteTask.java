package com.selsatix.task.service;

import com.selsatix.task.data.TaskSortOrderInProject;
import com.selsatix.task.sync.core.model.ChangeCollector;

/**
 * After an upload: the rows deleted here are removed for good and the other sent
 * rows are marked synced (status 0), in the caller's transaction.
 */
public class PriorityOrderDeleteTask implements Runnable {

    private final HabitService service;
    private final ChangeCollector<TaskSortOrderInProject> changes;

    public PriorityOrderDeleteTask(HabitService service, ChangeCollector<TaskSortOrderInProject> changes) {
        this.service = service;
        this.changes = changes;
    }

    @Override
    public void run() {
        if (!changes.deleted.isEmpty()) {
            service.daoSession.getTaskSortOrderInPriorityDao().deleteInTx(changes.deleted);
        }
        for (TaskSortOrderInProject order : changes.updated) {
            order.status = 0;
        }
        if (!changes.updated.isEmpty()) {
            service.daoSession.getTaskSortOrderInPriorityDao().updateInTx(changes.updated);
        }
    }
}
