package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.FilterCache;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.SmartListFilters;
import com.selsatix.task.greendao.DaoSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Custom smart lists (filters) of a user over the FILTER table.
 */
public class FilterService {
    public DaoSession daoSession;
    public FilterCache filterCache;

    public FilterService() {
        daoSession = SelsaTixApplicationBase.getInstance().getDaoSession();
        filterCache = new FilterCache(daoSession.getFilterDao());
    }

    /**
     * Null for an unknown id and for a filter marked deleted. The filter comes with its rule
     * parsed (SmartListFilters.parseRules), so its lists of tags, priorities, dates, assignees and
     * lists are the ones the task queries match.
     */
    public Filter2 getFilterById(long id) {
        Filter2 filter = filterCache.getFilter(id);
        return filter == null ? null : SmartListFilters.parseRules(filter);
    }

    /**
     * The user's non-deleted filter with this sid, with its rule parsed, or null.
     */
    public Filter2 getFilterBySid(String userId, String sid) {
        List<Filter2> filters = filterCache.getFiltersBySid(userId, sid);
        if (filters == null || filters.isEmpty()) {
            return null;
        }
        return SmartListFilters.parseRules(filters.get(0));
    }

    /**
     * Names of the user's filters, in sort order.
     */
    public List<String> getFilterNames(String userId) {
        List<String> names = new ArrayList<>();
        for (Filter2 filter : filterCache.getFiltersByUser(userId)) {
            names.add(filter.name);
        }
        return names;
    }

    /**
     * The user's filters that are not deleted, in sort order.
     */
    public List<Filter2> getFilters(String userId) {
        return filterCache.getFiltersByUser(userId);
    }

    /**
     * Sids of the user's filters that are not deleted.
     */
    public Set<String> getFilterIds(String userId) {
        return new HashSet<>(filterCache.getLocalSids(userId));
    }

    public void updateFilter(Filter2 filter) {
        filterCache.updateFilter(filter);
    }

    /**
     * Sets the sync status of every row of the user with this sid.
     */
    public void setSyncStatus(String userId, String sid, int syncStatus) {
        filterCache.updateSyncStatus(userId, sid, syncStatus);
    }

    /**
     * Applies a successful filter post: a filter deleted locally is removed for good, every other
     * one takes the etag the server returned for its sid and becomes synced (status 2).
     */
    public static final class PostResultApplier implements Runnable {
        final FilterService filterService;
        final Map<String, String> id2etag;
        final String userId;
        final List<Filter2> filters;

        public PostResultApplier(FilterService filterService, Map<String, String> id2etag, String userId,
                                 List<Filter2> filters) {
            this.filterService = filterService;
            this.id2etag = id2etag;
            this.userId = userId;
            this.filters = filters;
        }

        @Override
        public final void run() {
            List<Filter2> updated = new ArrayList<>();
            for (Filter2 filter : filters) {
                if (filter.hasLocalDelete()) {
                    filterService.filterCache.deleteFilter(filter);
                    continue;
                }
                if (id2etag.containsKey(filter.sid)) {
                    filter.etag = id2etag.get(filter.sid);
                }
                filter.syncStatus = 2;
                updated.add(filter);
            }
            if (!updated.isEmpty()) {
                FilterCache.updateAll(updated, filterService.filterCache.filterDao);
            }
        }
    }

    /**
     * Stores the filters fetched from the server: inserts first, then updates, then deletes of the
     * local filters the server no longer has. The rows already carry their user; currentUserId is
     * the account the sync ran for.
     */
    public static final class FetchedFiltersSaver implements Runnable {
        final FilterService filterService;
        final List<Filter2> toInsert;
        final String currentUserId;
        final List<Filter2> toUpdate;
        final List<Filter2> toDelete;

        public FetchedFiltersSaver(FilterService filterService, List<Filter2> toInsert, String currentUserId,
                                   List<Filter2> toUpdate, List<Filter2> toDelete) {
            this.filterService = filterService;
            this.toInsert = toInsert;
            this.currentUserId = currentUserId;
            this.toUpdate = toUpdate;
            this.toDelete = toDelete;
        }

        @Override
        public final void run() {
            for (Filter2 filter : toInsert) {
                filterService.filterCache.insertFilter(filter);
            }
            for (Filter2 filter : toUpdate) {
                filterService.filterCache.updateFilter(filter);
            }
            for (Filter2 filter : toDelete) {
                filterService.filterCache.deleteFilter(filter);
            }
        }
    }
}
