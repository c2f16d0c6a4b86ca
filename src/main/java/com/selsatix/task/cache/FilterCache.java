/*
 * Reads and writes Filter2 rows through a greenDAO FilterDao, scoped by user id. Three lookups (by
 * sid, unsynced and modified) are each built once, lazily and under a lock on this object, with
 * null placeholders; bindQueryParams then supplies each call's values. Sync code finds rows by sid
 * through getFilterQuery and rewrites them via updateAll. Sort orders are spaced 2^38 apart, so a
 * filter can be placed before the first one or after the last.
 */
package com.selsatix.task.cache;

import android.text.TextUtils;

import com.selsatix.task.data.Filter2;
import com.selsatix.task.greendao.FilterDao;
import com.selsatix.task.greendao.FilterDao.Properties;
import com.selsatix.task.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

public final class FilterCache extends QueryHelper<Filter2> {
    public FilterDao filterDao;
    private Query<Filter2> sidQuery;
    private Query<Filter2> unsyncedQuery;
    private Query<Filter2> modifiedQuery;

    public FilterCache(FilterDao filterDao) {
        this.filterDao = filterDao;
    }
    /**
     * Clears id before inserting so the DAO assigns a fresh key, and fills in a generated sid when
     * none is set; the same object is returned with those fields changed.
     */
    public final Filter2 insertFilter(Filter2 filter) {
        filter.id = null;
        if (TextUtils.isEmpty(filter.sid)) {
            filter.sid = DensityUtils.generateSid();
        }
        this.filterDao.insert(filter);
        return filter;
    }

    // Steps below the lowest existing sort order so a new filter is placed first.
    public final Long getSortOrderBase(String userId) {
        Long minSortOrder = getMinSortOrder(userId);
        // Example: a lowest order of 0 gives -274877906944; with no filters, or when the lowest
        // order is null, the base is 0.
        return minSortOrder != null ? Long.valueOf(minSortOrder.longValue() - 274877906944L) : Long.valueOf(0L);
    }

    public final Long getMinSortOrder(String userId) {
        // Includes deleted rows. SQLite sorts NULL first in ascending order, so any row without a
        // sortOrder makes this return null.
        List filters = this.filterDao.queryBuilder().where(Properties.UserId.eq((Object) userId), new WhereCondition[0]).orderAsc(Properties.SortOrder).build().forCurrentThread().list();
        if (filters == null || filters.isEmpty()) {
            return null;
        }
        return ((Filter2) filters.get(0)).sortOrder;
    }

    /**
     * Sort order for a filter placed after all the others: one step (2^38) past the largest.
     * Returns 0 when the user has no filters.
     */
    public final Long getMaxSortOrder(String userId) {
        // Deleted rows count too; in descending order SQLite puts NULL last, so the top row is
        // null only when every row lacks a sort order.
        List<Filter2> filters = this.filterDao.queryBuilder().where(Properties.UserId.eq(userId)).orderDesc(Properties.SortOrder).limit(1).build().list();
        if (filters.isEmpty() || filters.get(0).sortOrder == null) {
            return 0L;
        }
        return filters.get(0).sortOrder + 274877906944L;
    }

    public final List<Filter2> getFiltersByUser(String userId) {
        // Only rows with deleted equal to 0 are fetched, and the sorting happens in memory, not in
        // SQL.
        List filters = this.filterDao.queryBuilder().where(Properties.UserId.eq((Object) userId), Properties.Deleted.eq((Object) Integer.valueOf(0))).build().list();
        if (filters != null) {
            Collections.sort(filters, new Comparator<Filter2>() {
                @Override
                public final int compare(Filter2 first, Filter2 second) {
                    // A null sort order on either side compares as equal, so the stable sort
                    // leaves such pairs in their query order.
                    if (first.sortOrder == null || second.sortOrder == null) {
                        return 0;
                    }
                    return first.sortOrder.compareTo(second.sortOrder);
                }
            });
        }
        return filters;
    }

    public final Filter2 getFilter(long id) {
        Filter2 filter2 = this.filterDao.load(Long.valueOf(id));
        // Rows marked deleted = 1 read as absent; rows with other nonzero deleted values are still
        // returned.
        if (filter2 == null || filter2.deleted == 1) {
            return null;
        }
        return filter2;
    }

    public final void updateFilter(Filter2 filter2) {
        this.filterDao.update(filter2);
    }

    public final List<Filter2> searchFilters(String userId, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return new ArrayList<>();
        }
        // The keyword is wrapped for a substring LIKE match, e.g. "work" becomes "%work%"; rows
        // with deleted = 2 are excluded, but rows with deleted = 1 are not.
        return this.filterDao.queryBuilder().where(Properties.UserId.eq((Object) userId), Properties.Deleted.notEq(Integer.valueOf(2)), Properties.Rule.like("%" + keyword + "%")).build().list();
    }

    public final List<String> getLocalSids(String userId) {
        ArrayList<String> sids = new ArrayList<>();
        List filtersByUser = getFiltersByUser(userId);
        if (!filtersByUser.isEmpty()) {
            Iterator it = filtersByUser.iterator();
            while (it.hasNext()) {
                Filter2 filter2 = (Filter2) it.next();
                // Only rows with deleted == 0 are kept. The value collected is sid.
                if (filter2.deleted == 0) {
                    sids.add(filter2.sid);
                }
            }
        }
        return sids;
    }

    public final Query<Filter2> getUnsyncedFilters(String userId) {
        // The lock only guards building the shared query; binding and running it happen outside
        // the lock.
        synchronized (this) {
            if (this.unsyncedQuery == null) {
                this.unsyncedQuery = buildQuery(this.filterDao, Properties.UserId.eq((Object) null), Properties.SyncStatus.notEq(Integer.valueOf(2))).build();
            }
        }
        return bindQueryParams(this.unsyncedQuery, userId);
    }

    public final void updateSyncStatus(String userId, String sid, int syncStatus) {
        // Matches every row for the user and sid, in any deleted state; when nothing matches,
        // nothing is written.
        List filters = getFilterQuery(userId, sid).list();
        if (filters != null && !filters.isEmpty()) {
            Iterator it = filters.iterator();
            while (it.hasNext()) {
                ((Filter2) it.next()).syncStatus = syncStatus;
            }
            updateAll(filters, this.filterDao);
        }
    }

    public final Query<Filter2> getFilterQuery(String userId, String sid) {
        synchronized (this) {
            if (this.sidQuery == null) {
                this.sidQuery = buildQuery(this.filterDao, Properties.UserId.eq((Object) null), Properties.Sid.eq((Object) null)).build();
            }
        }
        return bindQueryParams(this.sidQuery, userId, sid);
    }

    public final List<Filter2> getFiltersBySid(String userId, String sid) {
        // Built fresh on every call, unlike getFilterQuery's cached query, because it adds the
        // deleted = 0 condition; the values are set in the conditions and also passed to
        // bindQueryParams.
        return bindQueryParams(buildQuery(this.filterDao, Properties.UserId.eq((Object) userId), Properties.Sid.eq((Object) sid), Properties.Deleted.eq((Object) Integer.valueOf(0))).build(), userId, sid).list();
    }

    public final void deleteFilter(Filter2 filter2) {
        this.filterDao.delete(filter2);
    }

    private Query<Filter2> getModifiedQuery(String userId) {
        synchronized (this) {
            if (this.modifiedQuery == null) {
                // Only rows that have both a sid and an etag, oldest modification first.
                this.modifiedQuery = buildQuery(this.filterDao, Properties.UserId.eq((Object) null), Properties.Sid.isNotNull(), Properties.Etag.isNotNull()).orderAsc(Properties.ModifiedTime).build();
            }
        }
        return bindQueryParams(this.modifiedQuery, userId);
    }

    public final Map<String, Filter2> getFilterMapBySid(String userId) {
        HashMap<String, Filter2> filtersBySid = new HashMap<>();
        List filters = getModifiedQuery(userId).list();
        if (filters != null && !filters.isEmpty()) {
            Iterator it = filters.iterator();
            while (it.hasNext()) {
                Filter2 filter2 = (Filter2) it.next();
                // Rows arrive in ascending ModifiedTime, so a later duplicate sid overwrites an
                // earlier one and the most recently modified row wins.
                filtersBySid.put(filter2.sid, filter2);
            }
        }
        return filtersBySid;
    }

    public final void updateFilterSid(String userId, String sid, String newSid) {
        List filters = getFilterQuery(userId, sid).list();
        if (filters != null && !filters.isEmpty()) {
            Iterator it = filters.iterator();
            while (it.hasNext()) {
                Filter2 filter2 = (Filter2) it.next();
                // Clearing etag and setting syncStatus to 0 also takes these rows out of
                // getFilterMapBySid until a new etag is stored.
                filter2.sid = newSid;
                filter2.syncStatus = 0;
                filter2.etag = null;
            }
            updateAll(filters, this.filterDao);
        }
    }
}
