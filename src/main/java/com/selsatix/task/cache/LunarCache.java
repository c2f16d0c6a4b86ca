/*
 * Looks up and deletes LunarCache rows by year, using a cached year-and-time-zone query that is
 * built once under a lock and bound on each call.
 */
package com.selsatix.task.cache;

import com.selsatix.task.greendao.LunarCacheDao;
import com.selsatix.task.greendao.LunarCacheDao.Properties;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

public final class LunarCache extends QueryHelper<com.selsatix.task.data.LunarCache> {
    public LunarCacheDao lunarCacheDao;
    private Query<com.selsatix.task.data.LunarCache> yearQuery;

    public LunarCache(LunarCacheDao lunarCacheDao2) {
        this.lunarCacheDao = lunarCacheDao2;
    }
    private Query<com.selsatix.task.data.LunarCache> getYearTimeZoneQuery(int i, String str) {
        synchronized (this) {
            if (this.yearQuery == null) {
                // The placeholders 0 and null are replaced by the caller's year and time zone
                // through bindQueryParams.
                this.yearQuery = buildQuery(this.lunarCacheDao, Properties.Year.eq((Object) Integer.valueOf(0)), Properties.TimeZone.eq((Object) null)).build();
            }
        }
        return bindQueryParams(this.yearQuery, Integer.valueOf(i), str);
    }

    public final void deleteByYear(int i) {
        // Built fresh on each call; it removes rows for the year in every time zone, without
        // detaching entities already loaded.
        this.lunarCacheDao.queryBuilder().where(Properties.Year.eq(Integer.valueOf(i)), new WhereCondition[0]).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    public final List<com.selsatix.task.data.LunarCache> getLunarCaches(int i, String str) {
        return getYearTimeZoneQuery(i, str).list();
    }
}
