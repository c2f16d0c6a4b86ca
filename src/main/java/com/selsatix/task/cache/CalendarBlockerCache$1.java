package com.selsatix.task.cache;

import com.selsatix.task.data.CalendarBlocker;
import com.selsatix.task.greendao.CalendarBlockerDao;
import com.selsatix.task.utils.ListUtils;

import java.util.List;

public final class CalendarBlockerCache$1 implements ListUtils.BatchLoader<Long, CalendarBlocker> {

	public CalendarBlockerCache$1(CalendarBlockerCache cache) {
    super();
    this.cache = cache;
  }

  final CalendarBlockerCache cache;

  @Override
  public final List<CalendarBlocker> load(List<Long> keys) {
    // A new query is built for each batch because the IN list changes with the keys. Ids with no
    // row are left out, and results are not in key order.
    List<CalendarBlocker> calendarBlockers = cache.calendarBlockerDao
      .queryBuilder().where(CalendarBlockerDao.Properties.Id.in(keys))
      .build().list();
    return calendarBlockers;
	}
}
