package com.selsatix.task.cache;

import com.selsatix.task.data.TaskSortOrderInPriority;
import com.selsatix.task.greendao.TaskSortOrderInPriorityDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.Query;

/**
 * 优先级分组排序：「同优先级 + 同 entitySid」即为一段排序上下文，对应 TaskSortOrderInPriority 记录。
 */
public final class SortOrderInPriorityQuery extends QueryHelper<TaskSortOrderInPriority> {
    /**
     * Each query is cached per instance, built on first use, and rebound per call under
     * synchronized(this).
     */
    private Query<TaskSortOrderInPriority> activeUserEntityQuery;
    private Query<TaskSortOrderInPriority> activeUserPriorityEntityQuery;
    private Query<TaskSortOrderInPriority> activeUserQuery;
    private Query<TaskSortOrderInPriority> modifiedSinceQuery;
    public TaskSortOrderInPriorityDao taskSortOrderInPriorityDao;
    private Query<TaskSortOrderInPriority> userPriorityEntityQuery;
    private Query<TaskSortOrderInPriority> userPriorityEntityServerIdQuery;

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

    public final Query<TaskSortOrderInPriority> queryActiveByUserEntity(
            String str, String str2) {
        synchronized (this) {
            if (this.activeUserEntityQuery == null) {
                // Placeholders are bound in the order user id, then entity sid. Status 2 is fixed
                // at build time.
                Query<TaskSortOrderInPriority> query =
                        buildQuery(
                                this.taskSortOrderInPriorityDao,
                                TaskSortOrderInPriorityDao.Properties.UserId
                                        .eq((Object) null),
                                TaskSortOrderInPriorityDao.Properties.EntitySid
                                        .eq((Object) null),
                                TaskSortOrderInPriorityDao.Properties.Status
                                        .wwwwWWWWWwwwww(Integer.valueOf(2)))
                                .wwwWwwwWwWWWWw(
                                        TaskSortOrderInPriorityDao.Properties.SortOrder)
                                .wwwWwwwWwWWWWw();
                this.activeUserEntityQuery = query;
                return bindQueryParams(query, str, str2);
            }
            Query<TaskSortOrderInPriority> lazyQuery = this.activeUserEntityQuery;
            return bindQueryParams(lazyQuery, str, str2);
        }
    }

    public final Query<TaskSortOrderInPriority> queryActiveByUserPriorityEntity(
            String str, int i, String str2) {
        synchronized (this) {
            if (this.activeUserPriorityEntityQuery == null) {
                // The priority int is boxed and bound second, matching Priority as the second
                // placeholder. The user id is bound first and the entity sid third.
                Query<TaskSortOrderInPriority> query = buildQuery(this.taskSortOrderInPriorityDao, TaskSortOrderInPriorityDao.Properties.UserId.eq((Object) null), TaskSortOrderInPriorityDao.Properties.Priority.eq((Object) null), TaskSortOrderInPriorityDao.Properties.EntitySid.eq((Object) null), TaskSortOrderInPriorityDao.Properties.Status.wwwwWWWWWwwwww(Integer.valueOf(2))).wwwWwwwWwWWWWw(TaskSortOrderInPriorityDao.Properties.SortOrder).wwwWwwwWwWWWWw();
                this.activeUserPriorityEntityQuery = query;
                return bindQueryParams(query, str, Integer.valueOf(i), str2);
            }
            Query<TaskSortOrderInPriority> lazyQuery = this.activeUserPriorityEntityQuery;
            return bindQueryParams(lazyQuery, str, Integer.valueOf(i), str2);
        }
    }

    public final Query<TaskSortOrderInPriority> queryActiveByUser(String str) {
        synchronized (this) {
            if (this.activeUserQuery == null) {
                // Only UserId is a placeholder, so this query spans all entities and priorities of
                // the user.
                Query<TaskSortOrderInPriority> query = buildQuery(this.taskSortOrderInPriorityDao, TaskSortOrderInPriorityDao.Properties.UserId.eq((Object) null), TaskSortOrderInPriorityDao.Properties.Status.wwwwWWWWWwwwww(Integer.valueOf(2))).wwwWwwwWwWWWWw(TaskSortOrderInPriorityDao.Properties.SortOrder).wwwWwwwWwWWWWw();
                this.activeUserQuery = query;
                return bindQueryParams(query, str);
            }
            Query<TaskSortOrderInPriority> lazyQuery = this.activeUserQuery;
            return bindQueryParams(lazyQuery, str);
        }
    }

    private Query<TaskSortOrderInPriority> queryModifiedSince(String str, long j) {
        synchronized (this) {
            if (this.modifiedSinceQuery == null) {
                // j is bound to the ModifiedTime placeholder after the user id. Status 0 stays
                // fixed.
                Query<TaskSortOrderInPriority> query = buildQuery(this.taskSortOrderInPriorityDao, TaskSortOrderInPriorityDao.Properties.UserId.eq((Object) null), TaskSortOrderInPriorityDao.Properties.ModifiedTime.WwWwWwWwwWWWWw(Long.valueOf(0L)), TaskSortOrderInPriorityDao.Properties.Status.wwwwWWWWWwwwww(Integer.valueOf(0))).wwwWwwwWwWWWWw();
                this.modifiedSinceQuery = query;
                return bindQueryParams(query, str, Long.valueOf(j));
            }
            Query<TaskSortOrderInPriority> lazyQuery = this.modifiedSinceQuery;
            return bindQueryParams(lazyQuery, str, Long.valueOf(j));
        }
    }

    public final Query<TaskSortOrderInPriority> queryByUserPriorityEntityServerId(
            String str, int i, String str2, String str3) {
        synchronized (this) {
            if (this.userPriorityEntityServerIdQuery == null) {
                // Bound as user id, priority, entity sid and task server id, in that order.
                Query<TaskSortOrderInPriority> query = buildQuery(this.taskSortOrderInPriorityDao, TaskSortOrderInPriorityDao.Properties.UserId.eq((Object) null), TaskSortOrderInPriorityDao.Properties.Priority.eq((Object) null), TaskSortOrderInPriorityDao.Properties.EntitySid.eq((Object) null), TaskSortOrderInPriorityDao.Properties.TaskServerId.eq((Object) null)).wwwWwwwWwWWWWw();
                this.userPriorityEntityServerIdQuery = query;
                return bindQueryParams(query, str, Integer.valueOf(i), str2, str3);
            }
            Query<TaskSortOrderInPriority> lazyQuery = this.userPriorityEntityServerIdQuery;
            return bindQueryParams(lazyQuery, str, Integer.valueOf(i), str2, str3);
        }
    }

    public final void deleteById(long j) {
        this.taskSortOrderInPriorityDao.deleteByKey(j);
    }

    public final List<TaskSortOrderInPriority> listActiveByUserPriorityEntity(
            String str, int i, String str2) {
        return queryActiveByUserPriorityEntity(str, i, str2).list();
    }

    private Query<TaskSortOrderInPriority> queryByUserPriorityEntity(
            String str, int i, String str2) {
        synchronized (this) {
            if (this.userPriorityEntityQuery == null) {
                // There is no Status condition, so every status matches within the given priority
                // and entity.
                Query<TaskSortOrderInPriority> query = buildQuery(this.taskSortOrderInPriorityDao, TaskSortOrderInPriorityDao.Properties.UserId.eq((Object) null), TaskSortOrderInPriorityDao.Properties.Priority.eq((Object) null), TaskSortOrderInPriorityDao.Properties.EntitySid.eq((Object) null)).wwwWwwwWwWWWWw();
                this.userPriorityEntityQuery = query;
                return bindQueryParams(query, str, Integer.valueOf(i), str2);
            }
            Query<TaskSortOrderInPriority> lazyQuery = this.userPriorityEntityQuery;
            return bindQueryParams(lazyQuery, str, Integer.valueOf(i), str2);
        }
    }

    /**
     * A null or empty set returns a new empty list. Each entity sid is queried at the same
     * priority i, and rows are concatenated in set order.
     */
    public final List<TaskSortOrderInPriority> listByUserPriorityEntities(
            String str, int i, Set<String> set) {
        if (set != null && !set.isEmpty()) {
            List<TaskSortOrderInPriority> all = new ArrayList<>();
            for (String s : set) {
                all.addAll(queryByUserPriorityEntity(str, i, s).list());
            }
            return all;
        }
        return new ArrayList<>();
    }

    public final List<TaskSortOrderInPriority> listModifiedSince(String str, long j) {
        return queryModifiedSince(str, j).list();
    }

    /**
     * Deletes the user's active rows for the entity at every priority, in one transaction. The
     * delete is skipped when nothing matches.
     */
    public final void deleteActiveByUserEntity(String str, String str2) {
        List<TaskSortOrderInPriority> items =
                queryActiveByUserEntity(str, str2).list();
        if (!items.isEmpty()) {
            this.taskSortOrderInPriorityDao.deleteInTx(items);
        }
    }
}
