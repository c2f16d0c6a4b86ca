package com.selsatix.task.service;

import com.selsatix.task.data.Filter2;

import java.util.List;

/**
 * Stores the filters fetched from the server: inserts first, then updates, then deletes of the
 * local filters the server no longer has. The rows already carry their user; currentUserId is the
 * account the sync ran for.
 */
public final class FilterService$2 implements Runnable {
    final FilterService filterService;
    final List<Filter2> toInsert;
    final String currentUserId;
    final List<Filter2> toUpdate;
    final List<Filter2> toDelete;

    public FilterService$2(FilterService filterService, List<Filter2> toInsert, String currentUserId,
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
