/*
 * Runs greenDAO lookups, counts and deletes over TaskSortOrderInDate rows, keyed by user id, date,
 * entity sid and task server id. Each lookup shape is built once into a Query held in its own
 * field. After that it is reused, with the call's values passed to bindQueryParams in the same
 * order as its eq conditions. Creating and binding happen under the object's monitor, and the
 * list, count, map and delete methods call list() on the bound query they get back. Only
 * queryActiveByUserDateEntity leaves out Status 2 and sorts by SortOrder ascending; the other
 * queries set no ordering.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.TaskSortOrderInDate;
import com.selsatix.task.greendao.TaskSortOrderInDateDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.Query;

/**
 * Query wrapper for TaskSortOrderInDate rows (date-view sort buckets).
 */
public final class SortOrderInDateQuery extends QueryHelper<TaskSortOrderInDate> {
    /**
     * Each Query field starts null and is built on first use by its matching method, then kept for
     * the life of this object. Only that method writes the field, and it does so inside
     * synchronized(this).
     */
    private Query<TaskSortOrderInDate> activeUserQuery;
    private Query<TaskSortOrderInDate> userDateEntityQuery;
    private Query<TaskSortOrderInDate> userDateEntityServerIdQuery;
    private Query<TaskSortOrderInDate> modifiedSinceQuery;
    private Query<TaskSortOrderInDate> activeUserDateEntityQuery;
    /**
     * The field is public and not final, so outside code can replace it, but queries already
     * cached are not rebuilt when that happens.
     */
    public TaskSortOrderInDateDao taskSortOrderInDateDao;
    private Query<TaskSortOrderInDate> userEntityQuery;

    public SortOrderInDateQuery(TaskSortOrderInDateDao sortOrderInDateDao) {
        this.taskSortOrderInDateDao = sortOrderInDateDao;
    }

    /**
     * Returns the shared cached Query with userId bound. A later call on this object rebinds the
     * same instance, so list it before calling again.
     */
    public final Query<TaskSortOrderInDate> queryByUser(String userId) {
        // The lock covers both the lazy build and the binding, so two threads cannot each build
        // this query. The caller's later list() runs after the lock is released.
        synchronized (this) {
            if (this.activeUserQuery == null) {
                // Status is not filtered here, so rows of every status match, and no ordering is
                // set.
                Query<TaskSortOrderInDate> query = buildQuery(this.taskSortOrderInDateDao, TaskSortOrderInDateDao.Properties.UserId.eq((Object) null)).build();
                this.activeUserQuery = query;
                return bindQueryParams(query, userId);
            }
            Query<TaskSortOrderInDate> lazyQuery = this.activeUserQuery;
            return bindQueryParams(lazyQuery, userId);
        }
    }

    /**
     * Binds userId, date and entitySid to the three eq conditions in that order. Rows with Status
     * 2 are dropped and the rest come back by SortOrder ascending. listActiveByUserDateEntity,
     * countActiveByUserDateEntity and mapActiveByDates all go through this one cached query.
     */
    public final Query<TaskSortOrderInDate> queryActiveByUserDateEntity(
            String userId, String date, String entitySid) {
        synchronized (this) {
            if (this.activeUserDateEntityQuery == null) {
                Query<TaskSortOrderInDate> query =
                        buildQuery(
                                this.taskSortOrderInDateDao,
                                TaskSortOrderInDateDao.Properties.UserId
                                        .eq((Object) null),
                                TaskSortOrderInDateDao.Properties.Date
                                        .eq((Object) null),
                                TaskSortOrderInDateDao.Properties.EntitySid
                                        .eq((Object) null),
                                TaskSortOrderInDateDao.Properties.Status
                                        .notEq(Integer.valueOf(2)))
                                .orderAsc(
                                        TaskSortOrderInDateDao.Properties.SortOrder)
                                .build();
                this.activeUserDateEntityQuery = query;
                return bindQueryParams(query, userId, date, entitySid);
            }
            Query<TaskSortOrderInDate> lazyQuery = this.activeUserDateEntityQuery;
            return bindQueryParams(lazyQuery, userId, date, entitySid);
        }
    }

    /**
     * Private, so only listModifiedSince reaches it; the long time is boxed to Long before
     * binding.
     */
    private Query<TaskSortOrderInDate> queryModifiedSince(String userId, long modifiedTime) {
        synchronized (this) {
            if (this.modifiedSinceQuery == null) {
                // ModifiedTime's 0L is also a placeholder, and modifiedTime is bound to it after
                // the user id. Status keeps the fixed 0 given here.
                Query<TaskSortOrderInDate> query =
                        buildQuery(
                                this.taskSortOrderInDateDao,
                                TaskSortOrderInDateDao.Properties.UserId
                                        .eq((Object) null),
                                TaskSortOrderInDateDao.Properties.ModifiedTime
                                        .le(Long.valueOf(0L)),
                                TaskSortOrderInDateDao.Properties.Status
                                        .notEq(Integer.valueOf(0)))
                                .build();
                this.modifiedSinceQuery = query;
                return bindQueryParams(query, userId, Long.valueOf(modifiedTime));
            }
            Query<TaskSortOrderInDate> lazyQuery = this.modifiedSinceQuery;
            return bindQueryParams(lazyQuery, userId, Long.valueOf(modifiedTime));
        }
    }

    /**
     * Matches userId, date, entitySid and taskServerId exactly, with no status filter or ordering,
     * and the bound values must follow that same order.
     */
    public final Query<TaskSortOrderInDate> queryByUserDateEntityServerId(
            String userId, String date, String entitySid, String taskServerId) {
        synchronized (this) {
            if (this.userDateEntityServerIdQuery == null) {
                Query<TaskSortOrderInDate> query =
                        buildQuery(
                                this.taskSortOrderInDateDao,
                                TaskSortOrderInDateDao.Properties.UserId
                                        .eq((Object) null),
                                TaskSortOrderInDateDao.Properties.Date
                                        .eq((Object) null),
                                TaskSortOrderInDateDao.Properties.EntitySid
                                        .eq((Object) null),
                                TaskSortOrderInDateDao.Properties.TaskServerId
                                        .eq((Object) null))
                                .build();
                this.userDateEntityServerIdQuery = query;
                return bindQueryParams(query, userId, date, entitySid, taskServerId);
            }
            Query<TaskSortOrderInDate> lazyQuery = this.userDateEntityServerIdQuery;
            return bindQueryParams(lazyQuery, userId, date, entitySid, taskServerId);
        }
    }

    /**
     * Counts by loading every matching row and taking the list size, so the cost grows with the
     * bucket. The result is zero when nothing matches.
     */
    public final int countActiveByUserDateEntity(String userId, String date, String entitySid) {
        return queryActiveByUserDateEntity(userId, date, entitySid).list().size();
    }

    /**
     * Deletes by primary key through the DAO without checking user, date or status.
     */
    public final void deleteById(long id) {
        this.taskSortOrderInDateDao.deleteByKey(id);
    }

    public final List<TaskSortOrderInDate> listActiveByUserDateEntity(
            String userId, String date, String entitySid) {
        return queryActiveByUserDateEntity(userId, date, entitySid).list();
    }

    /**
     * Unlike queryActiveByUserDateEntity, this keeps rows of every status and sets no order.
     * listByUserDateAndEntities is its only caller.
     */
    private Query<TaskSortOrderInDate> queryByUserDateEntity(String userId, String date,
                                                             String entitySid) {
        synchronized (this) {
            if (this.userDateEntityQuery == null) {
                Query<TaskSortOrderInDate> query =
                        buildQuery(
                                this.taskSortOrderInDateDao,
                                TaskSortOrderInDateDao.Properties.UserId
                                        .eq((Object) null),
                                TaskSortOrderInDateDao.Properties.Date
                                        .eq((Object) null),
                                TaskSortOrderInDateDao.Properties.EntitySid
                                        .eq((Object) null))
                                .build();
                this.userDateEntityQuery = query;
                return bindQueryParams(query, userId, date, entitySid);
            }
            Query<TaskSortOrderInDate> lazyQuery = this.userDateEntityQuery;
            return bindQueryParams(lazyQuery, userId, date, entitySid);
        }
    }

    /**
     * Runs the active query once per date, then groups the rows by each row's own date field.
     * Every row was matched on date, so each bucket holds one date's rows in SortOrder order.
     * Dates with no rows get no key: for dates {d1, d2} where d1 has three active rows and d2
     * none, the map has only d1, holding three rows. A null set throws NullPointerException at the
     * loop.
     */
    public final Map<String, List<TaskSortOrderInDate>> mapActiveByDates(
            String userId, Set<String> dates, String entitySid) {
        Map<String, List<TaskSortOrderInDate>> result = new HashMap<>();
        List<TaskSortOrderInDate> all = new ArrayList<>();

        for (String date : dates) {
            all.addAll(queryActiveByUserDateEntity(userId, date, entitySid).list());
        }

        for (TaskSortOrderInDate entry : all) {
            String key = entry.date;
            List<TaskSortOrderInDate> bucket = result.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                result.put(key, bucket);
            }
            bucket.add(entry);
        }
        return result;
    }

    public final List<TaskSortOrderInDate> listByUserDateAndEntities(String userId, String date,
                                                                     Set<String> entitySids) {
        // A null or empty set returns a new empty list. Otherwise the rows for each sid, of every
        // status, are appended in set iteration order, with no ordering across sids.
        if (entitySids != null && !entitySids.isEmpty()) {
            List<TaskSortOrderInDate> all = new ArrayList<>();
            for (String entitySid : entitySids) {
                all.addAll(queryByUserDateEntity(userId, date, entitySid).list());
            }
            return all;
        }
        return new ArrayList<>();
    }

    public final List<TaskSortOrderInDate> listModifiedSince(String userId, long modifiedTime) {
        return queryModifiedSince(userId, modifiedTime).list();
    }

    public final Query<TaskSortOrderInDate> queryByUserEntity(String userId, String entitySid) {
        synchronized (this) {
            if (this.userEntityQuery == null) {
                Query<TaskSortOrderInDate> query =
                        buildQuery(
                                this.taskSortOrderInDateDao,
                                TaskSortOrderInDateDao.Properties.UserId
                                        .eq((Object) null),
                                TaskSortOrderInDateDao.Properties.EntitySid
                                        .eq((Object) null))
                                .build();
                this.userEntityQuery = query;
                return bindQueryParams(query, userId, entitySid);
            }
            Query<TaskSortOrderInDate> lazyQuery = this.userEntityQuery;
            return bindQueryParams(lazyQuery, userId, entitySid);
        }
    }

    /**
     * Removes rows of every status for the user and entity sid in one deleteInTx call. An empty
     * match skips the DAO call entirely.
     */
    public final void deleteByUserEntity(String userId, String entitySid) {
        List<TaskSortOrderInDate> items =
                queryByUserEntity(userId, entitySid).list();
        if (!items.isEmpty()) {
            this.taskSortOrderInDateDao.deleteInTx(items);
        }
    }

    /**
     * Stamps each entity with the current time, then hands the same Iterable to updateAll. The
     * Iterable is walked twice, so a one-shot Iterable would reach updateAll already used up.
     */
    public final void saveAllTouched(Iterable<TaskSortOrderInDate> entities) {
        for (TaskSortOrderInDate entity : entities) {
            // A new Date is read for each entity, so times across a large batch can differ by a
            // few milliseconds.
            entity.modifiedTime = new Date(System.currentTimeMillis());
        }

        updateAll(entities, this.taskSortOrderInDateDao);
    }
}
