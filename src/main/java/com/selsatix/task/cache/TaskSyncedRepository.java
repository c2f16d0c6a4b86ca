/*
 * Reads and deletes synced-task rows of the TaskSyncedJsonDao table, keyed by task sid and user
 * id. getSynced keeps one prepared query, built under the instance lock on first use, and binds
 * the arguments on each call. deleteSynced reuses that query, while lookups across many sids build
 * a fresh IN query for each batch.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.TaskSortOrderIdentity;
import com.selsatix.task.greendao.TaskSyncedJsonDao;
import com.selsatix.task.utils.ListUtils;

import java.util.List;

import org.greenrobot.greendao.query.Query;

/**
 * Manager the repository of TaskSynced table.
 * */
public final class TaskSyncedRepository extends QueryHelper<TaskSortOrderIdentity> {
    private Query<TaskSortOrderIdentity> syncedQuery;

    public TaskSyncedJsonDao dao;

    public TaskSyncedRepository(TaskSyncedJsonDao dao) {
        this.dao = dao;
    }

    public final Query<TaskSortOrderIdentity> getSynced(String taskSid, String userId) {
        Query<TaskSortOrderIdentity> query;
        synchronized (this) {
            // Built once with null placeholders; the arguments passed to bindQueryParams below
            // must stay in the same order as these conditions, task sid first, then user id.
            if (this.syncedQuery == null) {
                this.syncedQuery = buildQuery(this.dao,
                        TaskSyncedJsonDao.Properties.TaskSID.eq((Object) null),
                        TaskSyncedJsonDao.Properties.UserID.eq((Object) null)).build();
            }
            query = this.syncedQuery;
        }
        return bindQueryParams(query, taskSid, userId);
    }

    public final void deleteSynced(String taskSid, String userId) {
        List<TaskSortOrderIdentity> synceds = getSynced(taskSid, userId).list();
        // Skips the transaction when no rows match; otherwise every matching row is removed in one
        // deleteInTx call.
        if (!synceds.isEmpty()) {
            this.dao.deleteInTx(synceds);
        }
    }

    public final List<TaskSortOrderIdentity> getSyncedByUserAndSids(final String userId, List<String> sids) {
        return ListUtils.batchLoad(sids, new ListUtils.BatchLoader<String, TaskSortOrderIdentity>() {
            @Override
            public final List<TaskSortOrderIdentity> load(List<String> sidsBatch) {
                // A new query is built for each batch because the IN list differs from batch to
                // batch.
                return TaskSyncedRepository.this.buildQuery(TaskSyncedRepository.this.dao,
                        TaskSyncedJsonDao.Properties.UserID.eq(userId),
                        TaskSyncedJsonDao.Properties.TaskSID.in(sidsBatch)).build().list();
            }
        });
    }
}
