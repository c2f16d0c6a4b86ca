package com.selsatix.task.service;

import com.google.gson.Gson;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.ChecklistItemCache;
import com.selsatix.task.cache.TaskSyncedRepository;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.TaskSortOrderIdentity;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.network.sync.entity.Task;
import com.selsatix.task.sync.core.model.ChangeCollector;

import java.util.Collection;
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

    /**
     * Writes the tasks a merge of server tasks gives: the new ones are inserted with their
     * checklist items, the updated ones are updated and their stored checklist items replaced by
     * the ones they carry.
     */
    public void updateItem(final ChangeCollector<Task2> tasks, final String userId) {
        final TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
        final ChecklistItemCache checklistItems = new ChecklistItemCache(daoSession.getChecklistItemDao());
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                for (Task2 task : tasks.added) {
                    task.setUserId(userId);
                    taskService.saveTask(task, true, false);
                }
                for (Task2 task : tasks.updated) {
                    List<ChecklistItem2> items = task.getChecklistItems();
                    taskService.taskQueryHelper.updateTask(task);
                    checklistItems.deleteByTaskId(task.getId());
                    for (ChecklistItem2 item : items) {
                        item.taskId = task.getId();
                        item.taskSid = task.getSid();
                        item.userId = userId;
                    }
                    checklistItems.insertAll(items);
                    task.resetChecklistItems();
                }
            }
        });
    }

    /**
     * Keeps the server's form of the tasks as their last synced copy, the base of the next
     * three-way merge of a task changed on both sides.
     */
    public void saveSynced(String userId, Collection<Task> tasks, Gson gson) {
        for (Task task : tasks) {
            taskSyncedRepository.deleteSynced(task.getId(), userId);
            taskSyncedRepository.dao.insert(
                new TaskSortOrderIdentity(null, userId, task.getId(), gson.toJson(task)));
        }
    }
}
