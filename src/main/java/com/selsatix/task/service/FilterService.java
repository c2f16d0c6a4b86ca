package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.FilterCache;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.SmartListFilters;
import com.selsatix.task.greendao.DaoSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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
}
