package com.selsatix.task.service;

import com.selsatix.task.cache.CalendarEventCache;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.greendao.CalendarEventDao;
import com.selsatix.task.greendao.CalendarInfoDao;
import com.selsatix.task.greendao.DaoSession;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

/**
 * Calendar events kept in the greenDAO session (bound-account and subscription events, through
 * daoWrapper) and the events of the device calendar, read from the system calendar provider.
 */
public final class CalendarEventRepository {
  public CalendarEventCache daoWrapper;

  public CalendarEventRepository(DaoSession daoSession) {
    this.daoWrapper = new CalendarEventCache(daoSession.getCalendarEventDao());
  }

  /**
   * Stamps every event with the user id and returns the same list.
   */
  public static List<CalendarEvent> attachUser(String userId, List<CalendarEvent> events) {
    for (CalendarEvent event : events) {
      event.setUserId(userId);
    }
    return events;
  }

  /**
   * The user's stored events of the bound calendars whose visible status is the given one (1
   * shown, 2 shown in the calendar only).
   */
  public final List<CalendarEvent> getBoundEvents(String userId, int visibleStatus) {
    return daoWrapper.eventDao.queryBuilder()
        .where(CalendarEventDao.Properties.UserId.eq(userId),
            new WhereCondition.StringCondition(CalendarEventDao.Properties.BindCalendarId.columnName + " in (select "
                + CalendarInfoDao.Properties.SId.columnName + " from " + CalendarInfoDao.TABLENAME + " where "
                + CalendarInfoDao.Properties.VisibleStatus.columnName + " = ?)", visibleStatus))
        .build()
        .forCurrentThread()
        .list();
  }

  /**
   * The user's stored events of bound calendars, whatever the calendar's visibility.
   */
  public final List<CalendarEvent> getEventsByUser(String userId) {
    return daoWrapper.getBindCalendarEventsByUser(userId);
  }

  /**
   * The user's stored events with these ids, of visible calendars and subscriptions only.
   */
  public final List<CalendarEvent> getEventsByIds(List<Long> ids, String userId) {
    return daoWrapper.getByIdsAndUser(ids, userId);
  }

  /**
   * The device calendar's event instances between the two times (ms), from the system calendar
   * provider.
   */
  public static List<CalendarEvent> getEventsBetween(long startTime, long endTime) {
    return CalendarEventCache.queryProviderEvents(startTime, endTime);
  }
}
