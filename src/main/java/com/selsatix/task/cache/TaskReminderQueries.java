/*
 * Provides two reusable reminder queries, by task id and by user, each built on first use under a
 * lock on this instance and then kept.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.greendao.TaskReminderDao;

import org.greenrobot.greendao.query.Query;

public final class TaskReminderQueries extends QueryHelper<TaskReminderItem> {
    private Query<TaskReminderItem> taskIdQuery;
    public TaskReminderDao taskReminderDao;
    private Query<TaskReminderItem> userQuery;

    /**
     * Takes the DAO from the session once, at construction.
     */
    public TaskReminderQueries(DaoSession daoSession) {
        this.taskReminderDao = daoSession.getTaskReminderDao();
    }

    /**
     * Returns the reminders attached to one task; the caller runs the query.
     */
    public final Query<TaskReminderItem> queryByTaskId(long taskId) {
        synchronized (this) {
            if (taskIdQuery == null) {
                taskIdQuery = buildQuery(taskReminderDao, TaskReminderDao.Properties.TaskId.eq(0L)).build();
            }
        }
        return bindQueryParams(taskIdQuery, taskId);
    }

    /**
     * Returns the reminders of one user across all tasks.
     */
    public final Query<TaskReminderItem> queryByUser(String userId) {

        synchronized (this) {
            if (userQuery == null) {
                userQuery = buildQuery(taskReminderDao, TaskReminderDao.Properties.UserId.eq((Object) null)).build();
            }
        }
        return bindQueryParams(userQuery, userId);
    }
}
