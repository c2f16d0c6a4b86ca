/*
 * Stores and reads calendar subscription profiles through a greenDAO DAO, adding, updating,
 * deleting and loading them by key, and listing or counting them per user. Each per-user lookup
 * goes through one of three queries. Each query is built on first use inside a lock on the cache,
 * with a null placeholder for the user id. It is then passed to the inherited bindQueryParams with
 * the real id. The three filters are: all of a user's rows, rows with Deleted 0, and rows with
 * Deleted 0 that also have VisibleStatus 1.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.CalendarSubscribeProfile;
import com.selsatix.task.greendao.CalendarSubscribeProfileDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public final class CalendarSubscribeProfileCache extends QueryHelper<CalendarSubscribeProfile> {

    private Query<CalendarSubscribeProfile> activeQuery;
    private CalendarSubscribeProfileDao dao;
    private Query<CalendarSubscribeProfile> userQuery;
    private Query<CalendarSubscribeProfile> visibleQuery;

    public CalendarSubscribeProfileCache(CalendarSubscribeProfileDao dao) {
        this.dao = dao;
    }

    public final CalendarSubscribeProfile addProfile(CalendarSubscribeProfile profile) {
        // The key returned by the insert is written back onto the entity, so the caller gets the
        // same object with its id filled in.
        profile.id = dao.insert(profile);
        return profile;
    }

    /**
     * Counts by loading the whole Deleted 0 list and taking its size, so the count equals the
     * length of getProfiles(userId, false).
     */
    public final int countProfiles(String userId) {
        return queryVisibleByUser(userId).list().size();
    }

    public final int deleteProfile(CalendarSubscribeProfile profile) {
        // Returns 1 when a row with this id existed and was deleted, and 0 when none was found, so
        // the result is a count of affected rows.
        if (dao.load(profile.id) != null) {
            dao.delete(profile);
            return 1;
        }
        return 0;
    }

    public final CalendarSubscribeProfile getProfile(long id) {
        return dao.load(Long.valueOf(id));
    }

    public final List<CalendarSubscribeProfile> getProfiles(String userId, boolean includeDeleted) {
        // A true flag picks the query without a Deleted condition, so flagged rows come back too;
        // false keeps only rows with Deleted 0.
        if (includeDeleted) {
            return queryActiveByUser(userId).list();
        }
        return queryVisibleByUser(userId).list();
    }

    public final Query<CalendarSubscribeProfile> getVisibleProfiles(String userId) {
        // Built once with placeholder values; the user id is bound on every call.
        synchronized (this) {
            // The check and assignment sit inside the lock, so each query is built at most once
            // per cache instance.
            if (visibleQuery == null) {
                visibleQuery = buildQuery(
                        dao,
                        CalendarSubscribeProfileDao.Properties.UserId.eq((Object) null),
                        CalendarSubscribeProfileDao.Properties.VisibleStatus.eq(1),
                        CalendarSubscribeProfileDao.Properties.Deleted.eq(0)
                ).build();
            }
        }
        return bindQueryParams(visibleQuery, userId);
    }

    public final int updateProfile(CalendarSubscribeProfile profile) {
        if (dao.load(profile.id) != null) {
            dao.update(profile);
            return 1;
        }
        return 0;
    }

    private Query<CalendarSubscribeProfile> queryActiveByUser(String userId) {
        synchronized (this) {
            if (userQuery == null) {
                userQuery = buildQuery(dao, CalendarSubscribeProfileDao.Properties.UserId.eq((Object) null)).build();
            }
        }
        return bindQueryParams(userQuery, userId);
    }

    private Query<CalendarSubscribeProfile> queryVisibleByUser(String userId) {
        synchronized (this) {
            if (activeQuery == null) {
                activeQuery = buildQuery(
                        dao,
                        CalendarSubscribeProfileDao.Properties.UserId.eq((Object) null),
                        CalendarSubscribeProfileDao.Properties.Deleted.eq(0)
                ).build();
            }
        }
        return bindQueryParams(activeQuery, userId);
    }
}
