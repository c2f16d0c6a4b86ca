/*
 * Saves and deletes a task's reminder items in batches through the reminder DAO, with one
 * transaction per call.
 */
package com.selsatix.task.service;

import com.selsatix.task.cache.TaskReminderQueries;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.greendao.DaoSession;

import java.util.List;

public final class DataItemBatchService {
    public TaskReminderQueries dataItemRepo;


    public DataItemBatchService(DaoSession daoSession) {
        dataItemRepo = new TaskReminderQueries(daoSession);
    }

    public void insertItems(List<TaskReminderItem> reminders) {
        dataItemRepo.taskReminderDao.insertInTx(reminders);
    }

    public void deleteItems(Long taskId) {
        // Deletes every reminder found for the task id. A null taskId throws on unboxing, and an
        // empty result skips the delete call.
        List<TaskReminderItem> reminders = dataItemRepo.queryByTaskId(taskId.longValue()).list();
        if (!reminders.isEmpty()) {
            dataItemRepo.taskReminderDao.deleteInTx(reminders);
        }
    }
}
