/*
 * Creates calendar blockers from events and lists a user's blockers, through a cache over the
 * shared session's blocker DAO.
 */
package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.CalendarBlockerCache;
import com.selsatix.task.data.CalendarBlocker;
import com.selsatix.task.data.CalendarEvent;

import java.util.List;

public final class CalendarBlockerService {
  public CalendarBlockerCache blockerDao = new CalendarBlockerCache(SelsaTixApplicationBase.getInstance().getDaoSession().getCalendarBlockerDao());

  /**
   * The blocker built from the event is stored, and that same instance is returned.
   */
  public final CalendarBlocker createBlocker(CalendarEvent calendarEvent) {
    CalendarBlocker blocker = CalendarBlocker.fromEvent(calendarEvent);

    blockerDao.addBlocker(blocker);

    return blocker;
  }

  /**
   * @param userId user ID
   * @return the user's CalendarBlocker list, expired blockers are deleted first
   */
  public final List<CalendarBlocker> getBlockers(String userId) {
    // Expired blockers are purged before the user's list is read.
    blockerDao.deleteExpired();

    return blockerDao.getByUser(userId);
  }
}
