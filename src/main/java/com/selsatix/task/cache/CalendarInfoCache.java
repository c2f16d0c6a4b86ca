/*
 * Stores calendar info rows through greenDAO, looked up by user alone, by user and SId, or by user
 * and bind id. Every lookup query is built once under the instance lock and rebound per call.
 * updateCalendarInfo uses the SId lookup to find the stored row before changing it.
 */
package com.selsatix.task.cache;

import com.selsatix.task.greendao.CalendarInfoDao;
import com.selsatix.task.network.sync.model.CalendarInfo;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public final class CalendarInfoCache extends QueryHelper<CalendarInfo> {
  public CalendarInfoDao calendarInfoDao;

	private Query<CalendarInfo> sidUserQuery;
	/**
	 * Bound in condition order: sId first, then uId.
	 */
	public final Query<CalendarInfo> getSidUserQuery(String sId, String uId) {
		synchronized (this) {
			if (this.sidUserQuery == null) {
        sidUserQuery = buildQuery(calendarInfoDao, CalendarInfoDao.Properties.SId.eq(null), CalendarInfoDao.Properties.UserId.eq(null)).build();
    }
		}
		return bindQueryParams(this.sidUserQuery, sId, uId);
	}

	private Query<CalendarInfo> bindUserQuery;
	private Query<CalendarInfo> getBindUserQuery(String bindId, String uId) {
		synchronized (this) {
			if (this.bindUserQuery == null) {
        bindUserQuery = buildQuery(calendarInfoDao, CalendarInfoDao.Properties.BindId.eq(null),
            CalendarInfoDao.Properties.UserId.eq(null)).build();
      }
		}
		return bindQueryParams(this.bindUserQuery, bindId, uId);
	}

	/**
	 * The arguments arrive as userId, bindId and are swapped into the query's order, bindId then
	 * userId.
	 */
	public final List<CalendarInfo> getBindCalendarInfos(String userId, String bindId) {
    return getBindUserQuery(bindId, userId).list();
  }

  private Query<CalendarInfo> userQuery;
	private Query<CalendarInfo> getUserQuery(String userId) {
		synchronized (this) {
			if (this.userQuery == null) {
        userQuery = buildQuery(calendarInfoDao, CalendarInfoDao.Properties.UserId.eq(null)).build();
      }
		}
		return bindQueryParams(this.userQuery, userId);
	}

  public final List<CalendarInfo> getCalendarInfos(String userId) {
    return getUserQuery(userId).list();
  }

	public final void addCalendarInfo(CalendarInfo calendarInfo) {
    calendarInfoDao.insert(calendarInfo);
  }

  /**
   * Copies only color, name and time zone onto the stored row matched by user and SId. If no row
   * matches, nothing is written and nothing is inserted.
   */
  public final void updateCalendarInfo(CalendarInfo calendarInfo) {
    CalendarInfo dbInfo = findCalendarInfo(calendarInfo.getUserId(), calendarInfo.getSId());
    if (dbInfo != null) {
      dbInfo.setColorStr(calendarInfo.getColorStr());
      dbInfo.setName(calendarInfo.getName());
      dbInfo.setTimeZone(calendarInfo.getTimeZone());
      calendarInfoDao.update(dbInfo);
    }
  }

  /**
   * When several rows share the user and SId, the first one returned is used. The arguments are
   * reordered here to match getSidUserQuery.
   */
  private CalendarInfo findCalendarInfo(String userId, String id) {
    List<CalendarInfo> result = this.getSidUserQuery(id, userId).list();
    if (!result.isEmpty()) {
      return result.get(0);
    }
    return null;
  }

  public CalendarInfoCache(CalendarInfoDao calendarInfoDao) {
    this.calendarInfoDao = calendarInfoDao;
  }
}
