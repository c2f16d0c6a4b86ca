/*
 * Reads and deletes TaskSortOrderInList rows for a user, keyed by list id and task server id, and
 * inserts rows as new. Four lookup shapes are built once into cached Query fields under
 * synchronized(this). On each call they are rebound through bindQueryParams with the call's
 * values, in the order of their eq conditions. listActiveByUser instead builds a fresh query every
 * time. queryActiveByUserList leaves out Status 2 and orders by SortOrder ascending, and the list
 * and delete methods run list() on the query they get back before acting.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.TaskSortOrderInList;
import com.selsatix.task.greendao.TaskSortOrderInListDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.Query;

/**
 * Query wrapper for TaskSortOrderInList rows (list-view sort buckets).
 */
public final class SortOrderInListQuery extends QueryHelper<TaskSortOrderInList> {
    /**
     * Each cached Query stays null until its method first runs, and is then reused for the life of
     * this object.
     */
    private Query<TaskSortOrderInList> activeUserListQuery;
    private Query<TaskSortOrderInList> modifiedSinceQuery;
    private Query<TaskSortOrderInList> userListQuery;
    private Query<TaskSortOrderInList> userListServerIdQuery;
    public TaskSortOrderInListDao taskSortOrderInListDao;

    public SortOrderInListQuery(TaskSortOrderInListDao sortOrderInListDao) {
        this.taskSortOrderInListDao = sortOrderInListDao;
    }

    /**
     * Clears id first so insert adds a fresh row instead of reusing the key the object carried.
     * The caller's object is changed in place.
     */
    public final void insertAsNew(TaskSortOrderInList sortOrderInList) {
        sortOrderInList.id = null;
        this.taskSortOrderInListDao.insert(sortOrderInList);
    }

    /**
     * Binds userId then listId. Rows with Status 2 are skipped and the rest are sorted by
     * SortOrder ascending. listActiveByUserList, listByUserListsFiltered with allStatuses false,
     * and deleteActiveByUserList all reuse this query.
     */
    public final Query<TaskSortOrderInList> queryActiveByUserList(String userId, String listId) {
        synchronized (this) {
            if (this.activeUserListQuery == null) {
                Query<TaskSortOrderInList> query =
                        buildQuery(
                                this.taskSortOrderInListDao,
                                TaskSortOrderInListDao.Properties.UserId
                                        .eq((Object) null),
                                TaskSortOrderInListDao.Properties.ListId
                                        .eq((Object) null),
                                TaskSortOrderInListDao.Properties.Status
                                        .notEq(Integer.valueOf(2)))
                                .orderAsc(
                                        TaskSortOrderInListDao.Properties.SortOrder)
                                .build();
                this.activeUserListQuery = query;
                return bindQueryParams(query, userId, listId);
            }
            Query<TaskSortOrderInList> lazyQuery = this.activeUserListQuery;
            return bindQueryParams(lazyQuery, userId, listId);
        }
    }

    /**
     * Private, so only listModifiedSinceByUser reaches it; the long time is boxed to Long before
     * binding.
     */
    private Query<TaskSortOrderInList> queryModifiedSince(String userId, long modifiedTime) {
        synchronized (this) {
            if (this.modifiedSinceQuery == null) {
                // modifiedTime is bound to the ModifiedTime placeholder after the user id. Status 0
                // stays fixed.
                Query<TaskSortOrderInList> query =
                        buildQuery(
                                this.taskSortOrderInListDao,
                                TaskSortOrderInListDao.Properties.UserId
                                        .eq((Object) null),
                                TaskSortOrderInListDao.Properties.ModifiedTime
                                        .le(Long.valueOf(0L)),
                                TaskSortOrderInListDao.Properties.Status
                                        .notEq(Integer.valueOf(0)))
                                .build();
                this.modifiedSinceQuery = query;
                return bindQueryParams(query, userId, Long.valueOf(modifiedTime));
            }
            Query<TaskSortOrderInList> lazyQuery = this.modifiedSinceQuery;
            return bindQueryParams(lazyQuery, userId, Long.valueOf(modifiedTime));
        }
    }

    /**
     * Matches userId, listId and taskServerId exactly, with no status filter. Only
     * deleteByUserListServerId calls it.
     */
    private Query<TaskSortOrderInList> queryByUserListServerId(String userId, String listId,
                                                               String taskServerId) {
        synchronized (this) {
            if (this.userListServerIdQuery == null) {
                Query<TaskSortOrderInList> query =
                        buildQuery(this.taskSortOrderInListDao,
                                TaskSortOrderInListDao.Properties.UserId.eq((Object) null),
                                TaskSortOrderInListDao.Properties.ListId.eq((Object) null),
                                TaskSortOrderInListDao.Properties.TaskServerId.eq((Object) null)).build();
                this.userListServerIdQuery = query;
                return bindQueryParams(query, userId, listId, taskServerId);
            }
            Query<TaskSortOrderInList> lazyQuery = this.userListServerIdQuery;
            return bindQueryParams(lazyQuery, userId, listId, taskServerId);
        }
    }

    /**
     * Deletes every matching row, whatever its status, in one deleteInTx call. A null or empty
     * result leaves the DAO untouched.
     */
    public final void deleteByUserListServerId(String userId, String listId, String taskServerId) {
        List<TaskSortOrderInList> items =
                queryByUserListServerId(userId, listId, taskServerId).list();
        if (items == null || items.isEmpty()) return;
        taskSortOrderInListDao.deleteInTx(items);
    }

    /**
     * Deletes by primary key alone, without checking user, list or status.
     */
    public final void deleteById(long id) {
        this.taskSortOrderInListDao.deleteByKey(id);
    }

    public final List<TaskSortOrderInList> listActiveByUserList(String userId, String listId) {
        return queryActiveByUserList(userId, listId).list();
    }

    /**
     * Keeps rows of every status and sets no order. It serves the allStatuses branch of
     * listByUserListsFiltered.
     */
    private Query<TaskSortOrderInList> queryByUserList(String userId, String listId) {
        synchronized (this) {
            if (this.userListQuery == null) {
                Query<TaskSortOrderInList> query =
                        buildQuery(
                                this.taskSortOrderInListDao,
                                TaskSortOrderInListDao.Properties.UserId
                                        .eq((Object) null),
                                TaskSortOrderInListDao.Properties.ListId
                                        .eq((Object) null))
                                .build();
                this.userListQuery = query;
                return bindQueryParams(query, userId, listId);
            }
            Query<TaskSortOrderInList> lazyQuery = this.userListQuery;
            return bindQueryParams(lazyQuery, userId, listId);
        }
    }

    /**
     * allStatuses chooses the filter: true returns rows of every status, false only rows matched by
     * the active query. A null or empty set returns a new empty list. Results are concatenated per
     * list id in set order.
     */
    public final List<TaskSortOrderInList> listByUserListsFiltered(
            String userId, Set<String> listIds, boolean allStatuses) {
        if (listIds == null || listIds.isEmpty()) {
            return new ArrayList<>();
        }
        List<TaskSortOrderInList> all = new ArrayList<>();
        // Each list id runs its own query. For ids {a, b} where a has two rows and b has one, the
        // result has three rows, with a's rows first if the set yields a first.
        for(String entity : listIds){
            if(allStatuses){
                all.addAll(queryByUserList(userId, entity).list());
            }
            else{
                all.addAll(queryActiveByUserList(userId, entity).list());
            }
        }
        return all;
    }

    public final List<TaskSortOrderInList> listModifiedSinceByUser(String userId, long modifiedTime) {
        return queryModifiedSince(userId, modifiedTime).list();
    }

    public final List<TaskSortOrderInList> listActiveByUser(String userId) {
        // This query is built fresh on every call and not cached. userId is passed straight into
        // eq, so no bind step is needed.
        return buildQuery(
                this.taskSortOrderInListDao,
                TaskSortOrderInListDao.Properties.Status.notEq(Integer.valueOf(2)),
                TaskSortOrderInListDao.Properties.UserId.eq((Object) userId))
                .build()
                .list();
    }

    /**
     * Only rows the active query returns, those whose Status is not 2, are deleted; Status 2 rows
     * for the same list remain.
     */
    public final void deleteActiveByUserList(String userId, String listId) {
        List<TaskSortOrderInList> items =
                queryActiveByUserList(userId, listId).list();
        if (!items.isEmpty()) {
            taskSortOrderInListDao.deleteInTx(items);
        }
    }
}
