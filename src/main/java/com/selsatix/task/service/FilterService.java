package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.FilterCache;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.greendao.DaoSession;

import java.util.ArrayList;
import java.util.List;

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
     * Null for an unknown id and for a filter marked deleted.
     */
    public Filter2 getFilterById(long id) {
        return filterCache.getFilter(id);
    }

    /**
     * The user's non-deleted filter with this sid, or null.
     */
    public Filter2 getFilterBySid(String userId, String sid) {
        List<Filter2> filters = filterCache.getFiltersBySid(userId, sid);
        if (filters == null || filters.isEmpty()) {
            return null;
        }
        return filters.get(0);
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
