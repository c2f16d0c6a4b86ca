/*
 * Reads and deletes priority-grouped sort rows through TaskSortOrderInPriorityDao, whose entity
 * type here is TaskSortOrderInProject. Each lookup shape, keyed by user id plus priority, entity
 * sid or task server id, is built once into a cached Query field under synchronized(this). On each
 * call it is rebound through bindQueryParams, with values in the order of the eq conditions and
 * priority boxed to Integer. The queries that leave out Status 2 order by SortOrder ascending. The
 * list, count and delete methods call list() on the bound query they get back.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.TaskSortOrderInProject;
import com.selsatix.task.greendao.TaskSortOrderInPriorityDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.Query;

/**
 * 优先级分组排序：「同优先级 + 同 entitySid」即为一段排序上下文，对应 TaskSortOrderInPriority 记录。
 */
public final class SortOrderInPriorityQuery extends QueryHelper<TaskSortOrderInProject> {
    /**
     * Each cached Query starts null, is created on first use by its own method, and is then
     * rebound on every later call.
     */
    private Query<TaskSortOrderInProject> activeUserEntityQuery;
    private Query<TaskSortOrderInProject> activeUserPriorityEntityQuery;
    private Query<TaskSortOrderInProject> activeUserQuery;
    private Query<TaskSortOrderInProject> modifiedSinceQuery;
    public TaskSortOrderInPriorityDao taskSortOrderInPriorityDao;
    private Query<TaskSortOrderInProject> userPriorityEntityQuery;
    private Query<TaskSortOrderInProject> userPriorityEntityServerIdQuery;

    public SortOrderInPriorityQuery(TaskSortOrderInPriorityDao priorityDao) {
        this.taskSortOrderInPriorityDao = priorityDao;
    }

    /**
     * Loads every active row for the user and entity sid, across all priorities, and returns the
     * list size.
     */
    public final int countActiveByUserEntity(String userId, String entitySid) {
        return queryActiveByUserEntity(userId, entitySid).list().size();
    }

    /**
     * Has no Priority condition, so rows of all priorities for the sid come back together, with
     * Status 2 excluded, in SortOrder order.
     */
    public final Query<TaskSortOrderInProject> queryActiveByUserEntity(
            String userId, String entitySid) {
        synchronized (this) {
            if (this.activeUserEntityQuery == null) {
                Query<TaskSortOrderInProject> query =
                        buildQuery(
                                this.taskSortOrderInPriorityDao,
                                TaskSortOrderInPriorityDao.Properties.UserId
                                        .eq((Object) null),
                                TaskSortOrderInPriorityDao.Properties.EntitySid
                                        .eq((Object) null),
                                TaskSortOrderInPriorityDao.Properties.Status
                                        .notEq(Integer.valueOf(2)))
                                .orderAsc(
                                        TaskSortOrderInPriorityDao.Properties.SortOrder)
                                .build();
                this.activeUserEntityQuery = query;
                return bindQueryParams(query, userId, entitySid);
            }
            Query<TaskSortOrderInProject> lazyQuery = this.activeUserEntityQuery;
            return bindQueryParams(lazyQuery, userId, entitySid);
        }
    }

    /**
     * Binds userId, priority and entitySid in that order to match the three eq conditions. Status
     * 2 rows are dropped and the rest come back by SortOrder ascending.
     */
    public final Query<TaskSortOrderInProject> queryActiveByUserPriorityEntity(
            String userId, int priority, String entitySid) {
        synchronized (this) {
            if (this.activeUserPriorityEntityQuery == null) {
                Query<TaskSortOrderInProject> query = buildQuery(this.taskSortOrderInPriorityDao, TaskSortOrderInPriorityDao.Properties.UserId.eq((Object) null), TaskSortOrderInPriorityDao.Properties.Priority.eq((Object) null), TaskSortOrderInPriorityDao.Properties.EntitySid.eq((Object) null), TaskSortOrderInPriorityDao.Properties.Status.notEq(Integer.valueOf(2))).orderAsc(TaskSortOrderInPriorityDao.Properties.SortOrder).build();
                this.activeUserPriorityEntityQuery = query;
                return bindQueryParams(query, userId, Integer.valueOf(priority), entitySid);
            }
            Query<TaskSortOrderInProject> lazyQuery = this.activeUserPriorityEntityQuery;
            return bindQueryParams(lazyQuery, userId, Integer.valueOf(priority), entitySid);
        }
    }

    /**
     * Covers every entity sid and priority for the user, leaving out Status 2 rows and sorting by
     * SortOrder.
     */
    public final Query<TaskSortOrderInProject> queryActiveByUser(String userId) {
        synchronized (this) {
            if (this.activeUserQuery == null) {
                Query<TaskSortOrderInProject> query = buildQuery(this.taskSortOrderInPriorityDao, TaskSortOrderInPriorityDao.Properties.UserId.eq((Object) null), TaskSortOrderInPriorityDao.Properties.Status.notEq(Integer.valueOf(2))).orderAsc(TaskSortOrderInPriorityDao.Properties.SortOrder).build();
                this.activeUserQuery = query;
                return bindQueryParams(query, userId);
            }
            Query<TaskSortOrderInProject> lazyQuery = this.activeUserQuery;
            return bindQueryParams(lazyQuery, userId);
        }
    }

    /**
     * Private, so only listModifiedSince reaches it; the long time is boxed to Long for binding.
     */
    private Query<TaskSortOrderInProject> queryModifiedSince(String userId, long modifiedTime) {
        synchronized (this) {
            if (this.modifiedSinceQuery == null) {
                // modifiedTime is bound to the ModifiedTime placeholder after the user id. Status 0
                // stays fixed.
                Query<TaskSortOrderInProject> query = buildQuery(this.taskSortOrderInPriorityDao, TaskSortOrderInPriorityDao.Properties.UserId.eq((Object) null), TaskSortOrderInPriorityDao.Properties.ModifiedTime.le(Long.valueOf(0L)), TaskSortOrderInPriorityDao.Properties.Status.notEq(Integer.valueOf(0))).build();
                this.modifiedSinceQuery = query;
                return bindQueryParams(query, userId, Long.valueOf(modifiedTime));
            }
            Query<TaskSortOrderInProject> lazyQuery = this.modifiedSinceQuery;
            return bindQueryParams(lazyQuery, userId, Long.valueOf(modifiedTime));
        }
    }

    /**
     * Matches all four keys with no status filter or order, so a row is found whatever its Status.
     */
    public final Query<TaskSortOrderInProject> queryByUserPriorityEntityServerId(
            String userId, int priority, String entitySid, String taskServerId) {
        synchronized (this) {
            if (this.userPriorityEntityServerIdQuery == null) {
                Query<TaskSortOrderInProject> query = buildQuery(this.taskSortOrderInPriorityDao, TaskSortOrderInPriorityDao.Properties.UserId.eq((Object) null), TaskSortOrderInPriorityDao.Properties.Priority.eq((Object) null), TaskSortOrderInPriorityDao.Properties.EntitySid.eq((Object) null), TaskSortOrderInPriorityDao.Properties.TaskServerId.eq((Object) null)).build();
                this.userPriorityEntityServerIdQuery = query;
                return bindQueryParams(query, userId, Integer.valueOf(priority), entitySid, taskServerId);
            }
            Query<TaskSortOrderInProject> lazyQuery = this.userPriorityEntityServerIdQuery;
            return bindQueryParams(lazyQuery, userId, Integer.valueOf(priority), entitySid, taskServerId);
        }
    }

    /**
     * Deletes by primary key regardless of user, priority or status.
     */
    public final void deleteById(long id) {
        this.taskSortOrderInPriorityDao.deleteByKey(id);
    }

    public final List<TaskSortOrderInProject> listActiveByUserPriorityEntity(
            String userId, int priority, String entitySid) {
        return queryActiveByUserPriorityEntity(userId, priority, entitySid).list();
    }

    /**
     * Uses the same keys as queryActiveByUserPriorityEntity but without the Status filter or
     * ordering. Only listByUserPriorityEntities uses it.
     */
    private Query<TaskSortOrderInProject> queryByUserPriorityEntity(
            String userId, int priority, String entitySid) {
        synchronized (this) {
            if (this.userPriorityEntityQuery == null) {
                Query<TaskSortOrderInProject> query = buildQuery(this.taskSortOrderInPriorityDao, TaskSortOrderInPriorityDao.Properties.UserId.eq((Object) null), TaskSortOrderInPriorityDao.Properties.Priority.eq((Object) null), TaskSortOrderInPriorityDao.Properties.EntitySid.eq((Object) null)).build();
                this.userPriorityEntityQuery = query;
                return bindQueryParams(query, userId, Integer.valueOf(priority), entitySid);
            }
            Query<TaskSortOrderInProject> lazyQuery = this.userPriorityEntityQuery;
            return bindQueryParams(lazyQuery, userId, Integer.valueOf(priority), entitySid);
        }
    }

    /**
     * A null or empty set returns a new empty list. Each entity sid is queried at the same
     * priority, and rows are concatenated in set order.
     */
    public final List<TaskSortOrderInProject> listByUserPriorityEntities(
            String userId, int priority, Set<String> entitySids) {
        if (entitySids != null && !entitySids.isEmpty()) {
            List<TaskSortOrderInProject> all = new ArrayList<>();
            for (String entitySid : entitySids) {
                // With priority 1 and sids {a, b}, where a has two rows of any status and b has
                // one, the result has three rows, with a's rows first if the set yields a first.
                all.addAll(queryByUserPriorityEntity(userId, priority, entitySid).list());
            }
            return all;
        }
        return new ArrayList<>();
    }

    public final List<TaskSortOrderInProject> listModifiedSince(String userId, long modifiedTime) {
        return queryModifiedSince(userId, modifiedTime).list();
    }

    /**
     * Removes only rows the active query returns (Status not 2), across all priorities for the
     * sid, in one deleteInTx call. Nothing is sent to the DAO when no rows match.
     */
    public final void deleteActiveByUserEntity(String userId, String entitySid) {
        List<TaskSortOrderInProject> items =
                queryActiveByUserEntity(userId, entitySid).list();
        if (!items.isEmpty()) {
            this.taskSortOrderInPriorityDao.deleteInTx(items);
        }
    }
}
