/*
 * Loads a batch of filters for one fixed user: load queries the FilterCache's filterDao for rows
 * whose UserId matches the stored userId and whose Sid is in the given list, whatever their
 * deleted state.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.Filter2;
import com.selsatix.task.greendao.FilterDao.Properties;
import com.selsatix.task.utils.ListUtils;

import java.util.List;

public final class FilterBatchLoader implements ListUtils.BatchLoader<String, Filter2> {
    final FilterCache filterCache;
    final String userId;

    public FilterBatchLoader(FilterCache filterCache2, String str) {
        this.filterCache = filterCache2;
        this.userId = str;
    }

    @Override
    public final List<Filter2> load(List<String> list) {
        return this.filterCache.filterDao.queryBuilder().where(Properties.UserId.eq((Object) this.userId), Properties.Sid.in(list)).build().list();
    }
}
