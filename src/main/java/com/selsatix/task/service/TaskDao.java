package com.selsatix.task.service;

import com.selsatix.task.cache.TaskSyncedRepository;
import com.selsatix.task.data.TaskSortOrderIdentity;
import com.selsatix.task.greendao.DaoSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Task data the sync keeps beside the task rows: the last synced JSON of each task (the
 * TaskSyncedJson table, entity {@link TaskSortOrderIdentity}: task sid in {@code taskServerId},
 * JSON in {@code entitySid}).
 */
public class TaskDao {
    public DaoSession daoSession;
    public TaskSyncedRepository taskSyncedRepository;

    public TaskDao(DaoSession daoSession) {
        this.daoSession = daoSession;
        this.taskSyncedRepository = new TaskSyncedRepository(daoSession.getTaskSyncedJsonDao());
    }

    /**
     * The synced snapshots of the given tasks, keyed by task sid.
     */
    public Map<String, TaskSortOrderIdentity> getSortOrderIdentities(String userId, List<String> taskSids) {
        Map<String, TaskSortOrderIdentity> result = new HashMap<>();
        for (TaskSortOrderIdentity identity : taskSyncedRepository.getSyncedByUserAndSids(userId, taskSids)) {
            result.put(identity.taskServerId, identity);
        }
        return result;
    }
}
