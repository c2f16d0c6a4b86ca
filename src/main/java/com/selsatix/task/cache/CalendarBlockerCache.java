/*
 * Stores calendar blocker rows through greenDAO: it inserts them, lists them per user, deletes
 * those that ended more than 30 days ago, and batch-loads them by id. Each single-parameter lookup
 * reuses a query that is built once under the instance lock with a placeholder value. On every
 * call the real argument is handed to the inherited bindQueryParams.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.CalendarBlocker;
import com.selsatix.task.greendao.CalendarBlockerDao;
import com.selsatix.task.utils.ListUtils;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public final class CalendarBlockerCache extends QueryHelper<CalendarBlocker> {
  public CalendarBlockerDao calendarBlockerDao;

	public final CalendarBlocker addBlocker(CalendarBlocker blocker) {
    calendarBlockerDao.insert(blocker);
		return blocker;
	}

	private Query<CalendarBlocker> expiredQuery;
	/**
	 * Example of the cutoff: at now = 3,000,000,000 ms the bound value is 408,000,000, so only
	 * blockers whose EndDate is below that are matched.
	 */
	private Query<CalendarBlocker> getExpiredQuery() {
    // 30 days before now
    long monthEnd = System.currentTimeMillis() - 2592000000L;
		synchronized (this) {
			if ( this.expiredQuery == null) {
        expiredQuery = buildQuery(calendarBlockerDao, CalendarBlockerDao.Properties.EndDate.lt(0L)).build();
      }
    }
		return bindQueryParams(this.expiredQuery, monthEnd);
	}

	public final void deleteExpired() {
    List<CalendarBlocker> blockers = getExpiredQuery().list();
    // The transaction is skipped when nothing matched, so an empty list never reaches deleteInTx.
    if (blockers != null && !blockers.isEmpty()) {
      calendarBlockerDao.deleteInTx(blockers);
    }
	}

	private Query<CalendarBlocker> userQuery;
	public final Query<CalendarBlocker> getUserQuery(String userId) {
		synchronized (this) {
			if ( this.userQuery == null) {
        userQuery = buildQuery(calendarBlockerDao, CalendarBlockerDao.Properties.UserId.eq(null)).build();
      }
    }
		return bindQueryParams(this.userQuery, userId);
	}

	public final List<CalendarBlocker> getByUser(String userId) {
    return getUserQuery(userId).list();
  }

	public CalendarBlockerCache(CalendarBlockerDao calendarBlockerDao) {
    this.calendarBlockerDao = calendarBlockerDao;
  }

  /**
   * Builds a new query on every load that matches blockers whose Id is in keys. Keys with no row
   * just give fewer results, and no ordering clause is added, so the results need not follow the
   * order of keys.
   */
  static final class CalendarBlockerBatchLoader implements ListUtils.BatchLoader<Long, CalendarBlocker> {

    public CalendarBlockerBatchLoader(CalendarBlockerCache cache) {
      super();
      this.cache = cache;
    }

    final CalendarBlockerCache cache;

    @Override
    public final List<CalendarBlocker> load(List<Long> keys) {
      List<CalendarBlocker> calendarBlockers = cache.calendarBlockerDao
        .queryBuilder().where(CalendarBlockerDao.Properties.Id.in(keys))
        .build().list();
      return calendarBlockers;
    }
  }
}
