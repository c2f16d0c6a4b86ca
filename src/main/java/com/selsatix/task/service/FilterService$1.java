package com.selsatix.task.service;

import com.selsatix.task.cache.FilterCache;
import com.selsatix.task.data.Filter2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Applies a successful filter post: a filter deleted locally is removed for good, every other one
 * takes the etag the server returned for its sid and becomes synced (status 2).
 */
public final class FilterService$1 implements Runnable {
    final FilterService filterService;
    final Map<String, String> id2etag;
    final String userId;
    final List<Filter2> filters;

    public FilterService$1(FilterService filterService, Map<String, String> id2etag, String userId,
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
