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
     * Each query is cached per instance, built on first use, and rebound per call under
     * synchronized(this).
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
     * Counts across every priority of the entity, since this query has no Priority condition. All
     * matching rows are loaded just to get the size.
     */
    public final int countActiveByUserEntity(String str, String str2) {
        return queryActiveByUserEntity(str, str2).list().size();
    }

    public final Query<TaskSortOrderInProject> queryActiveByUserEntity(
            String str, String str2) {
        synchronized (this) {
            if (this.activeUserEntityQuery == null) {
                // Placeholders are bound in the order user id, then entity sid. Status 2 is fixed
                // at build time.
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
                return bindQueryParams(query, str, str2);
            }
            Query<TaskSortOrderInProject> lazyQuery = this.activeUserEntityQuery;
            return bindQueryParams(lazyQuery, str, str2);
        }
    }

    public final Query<TaskSortOrderInProject> queryActiveByUserPriorityEntity(
            String str, int i, String str2) {
        synchronized (this) {
            if (this.activeUserPriorityEntityQuery == null) {
                // The priority int is boxed and bound second, matching Priority as the second
                // placeholder. The user id is bound first and the entity sid third.
                Query<TaskSortOrderInProject> query = buildQuery(this.taskSortOrderInPriorityDao, TaskSortOrderInPriorityDao.Properties.UserId.eq((Object) null), TaskSortOrderInPriorityDao.Properties.Priority.eq((Object) null), TaskSortOrderInPriorityDao.Properties.EntitySid.eq((Object) null), TaskSortOrderInPriorityDao.Properties.Status.notEq(Integer.valueOf(2))).orderAsc(TaskSortOrderInPriorityDao.Properties.SortOrder).build();
                this.activeUserPriorityEntityQuery = query;
                return bindQueryParams(query, str, Integer.valueOf(i), str2);
            }
            Query<TaskSortOrderInProject> lazyQuery = this.activeUserPriorityEntityQuery;
            return bindQueryParams(lazyQuery, str, Integer.valueOf(i), str2);
        }
    }

    public final Query<TaskSortOrderInProject> queryActiveByUser(String str) {
        synchronized (this) {
            if (this.activeUserQuery == null) {
                // Only UserId is a placeholder, so this query spans all entities and priorities of
                // the user.
                Query<TaskSortOrderInProject> query = buildQuery(this.taskSortOrderInPriorityDao, TaskSortOrderInPriorityDao.Properties.UserId.eq((Object) null), TaskSortOrderInPriorityDao.Properties.Status.notEq(Integer.valueOf(2))).orderAsc(TaskSortOrderInPriorityDao.Properties.SortOrder).build();
                this.activeUserQuery = query;
                return bindQueryParams(query, str);
            }
            Query<TaskSortOrderInProject> lazyQuery = this.activeUserQuery;
            return bindQueryParams(lazyQuery, str);
        }
    }

    private Query<TaskSortOrderInProject> queryModifiedSince(String str, long j) {
        synchronized (this) {
            if (this.modifiedSinceQuery == null) {
                // j is bound to the ModifiedTime placeholder after the user id. Status 0 stays
                // fixed.
                Query<TaskSortOrderInProject> query = buildQuery(this.taskSortOrderInPriorityDao, TaskSortOrderInPriorityDao.Properties.UserId.eq((Object) null), TaskSortOrderInPriorityDao.Properties.ModifiedTime.le(Long.valueOf(0L)), TaskSortOrderInPriorityDao.Properties.Status.notEq(Integer.valueOf(0))).build();
                this.modifiedSinceQuery = query;
                return bindQueryParams(query, str, Long.valueOf(j));
            }
            Query<TaskSortOrderInProject> lazyQuery = this.modifiedSinceQuery;
            return bindQueryParams(lazyQuery, str, Long.valueOf(j));
        }
    }

    public final Query<TaskSortOrderInProject> queryByUserPriorityEntityServerId(
            String str, int i, String str2, String str3) {
        synchronized (this) {
            if (this.userPriorityEntityServerIdQuery == null) {
                // Bound as user id, priority, entity sid and task server id, in that order.
                Query<TaskSortOrderInProject> query = buildQuery(this.taskSortOrderInPriorityDao, TaskSortOrderInPriorityDao.Properties.UserId.eq((Object) null), TaskSortOrderInPriorityDao.Properties.Priority.eq((Object) null), TaskSortOrderInPriorityDao.Properties.EntitySid.eq((Object) null), TaskSortOrderInPriorityDao.Properties.TaskServerId.eq((Object) null)).build();
                this.userPriorityEntityServerIdQuery = query;
                return bindQueryParams(query, str, Integer.valueOf(i), str2, str3);
            }
            Query<TaskSortOrderInProject> lazyQuery = this.userPriorityEntityServerIdQuery;
            return bindQueryParams(lazyQuery, str, Integer.valueOf(i), str2, str3);
        }
    }

    public final void deleteById(long j) {
        this.taskSortOrderInPriorityDao.deleteByKey(j);
    }

    public final List<TaskSortOrderInProject> listActiveByUserPriorityEntity(
            String str, int i, String str2) {
        return queryActiveByUserPriorityEntity(str, i, str2).list();
    }

    private Query<TaskSortOrderInProject> queryByUserPriorityEntity(
            String str, int i, String str2) {
        synchronized (this) {
            if (this.userPriorityEntityQuery == null) {
                // There is no Status condition, so every status matches within the given priority
                // and entity.
                Query<TaskSortOrderInProject> query = buildQuery(this.taskSortOrderInPriorityDao, TaskSortOrderInPriorityDao.Properties.UserId.eq((Object) null), TaskSortOrderInPriorityDao.Properties.Priority.eq((Object) null), TaskSortOrderInPriorityDao.Properties.EntitySid.eq((Object) null)).build();
                this.userPriorityEntityQuery = query;
                return bindQueryParams(query, str, Integer.valueOf(i), str2);
            }
            Query<TaskSortOrderInProject> lazyQuery = this.userPriorityEntityQuery;
            return bindQueryParams(lazyQuery, str, Integer.valueOf(i), str2);
        }
    }

    /**
     * A null or empty set returns a new empty list. Each entity sid is queried at the same
     * priority i, and rows are concatenated in set order.
     */
    public final List<TaskSortOrderInProject> listByUserPriorityEntities(
            String str, int i, Set<String> set) {
        if (set != null && !set.isEmpty()) {
            List<TaskSortOrderInProject> all = new ArrayList<>();
            for (String s : set) {
                all.addAll(queryByUserPriorityEntity(str, i, s).list());
            }
            return all;
        }
        return new ArrayList<>();
    }

    public final List<TaskSortOrderInProject> listModifiedSince(String str, long j) {
        return queryModifiedSince(str, j).list();
    }

    /**
     * Deletes the user's active rows for the entity at every priority, in one transaction. The
     * delete is skipped when nothing matches.
     */
    public final void deleteActiveByUserEntity(String str, String str2) {
        List<TaskSortOrderInProject> items =
                queryActiveByUserEntity(str, str2).list();
        if (!items.isEmpty()) {
            this.taskSortOrderInPriorityDao.deleteInTx(items);
        }
    }
}
