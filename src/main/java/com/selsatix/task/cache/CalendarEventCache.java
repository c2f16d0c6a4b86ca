/*
 * Reads and writes calendar events in the greenDAO store, and also reads event instances directly
 * from the Android calendar provider. Of the store lookups, getByIdsAndUser, getById and
 * getByDueRange add visibilityCondition, which the constructor builds, so events of hidden bound
 * calendars or subscriptions are left out of them. Parameterised queries are created once under
 * the instance lock with placeholder values, and each call binds its own arguments in the order
 * the conditions were listed. Provider reads go through queryProviderCursor, map cursor columns by
 * fixed index and pass each row through normalizeDates before it is added to the result.
 */
package com.selsatix.task.cache;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.cache.provider.CalendarProviderConfig;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.exception.RuntimeFailure;
import com.selsatix.task.greendao.CalendarEventDao;
import com.selsatix.task.greendao.CalendarInfoDao;
import com.selsatix.task.greendao.CalendarSubscribeProfileDao;
import com.selsatix.task.network.sync.framework.util.IdUtils;
import com.selsatix.task.profile.CalendarEventColumn;
import com.selsatix.task.profile.EntitySchema;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

public class CalendarEventCache extends QueryHelper<CalendarEvent> {
  private static final String TAG = "cv";
  /**
   * Describes the CalendarEvent entity by name together with every CalendarEventColumn value. It
   * is built once when the class loads.
   */
  public static final EntitySchema entitySchema;

  static {
    entitySchema = new EntitySchema("CalendarEvent", CalendarEventColumn.values());
  }

  // Events of visible bound calendars or visible calendar subscriptions
  private WhereCondition.StringCondition visibilityCondition;
  public CalendarEventDao eventDao;
  /**
   * Delete query built on first use by getUserBindQuery and then reused with new parameters.
   */
  private DeleteQuery<CalendarEvent> userBindQuery;

  public final void updateEvent(CalendarEvent calendarEvent) {
    eventDao.update(calendarEvent);
  }

	/**
	 * Loads every dated, visible event of the user from the store, then keeps those whose id is in
	 * gcalIds by a linear contains check per event. The result is empty when none match. gcalIds
	 * is only read when the user has at least one such event.
	 */
	public final List<CalendarEvent> getByIdsAndUser(List<Long> gcalIds, String userId) {
    List<CalendarEvent> events = this.eventDao.queryBuilder().
        where(CalendarEventDao.Properties.UserId.eq(userId), new WhereCondition[]{CalendarEventDao.Properties.DueStart.isNotNull(), this.visibilityCondition}).
        build().list();
    List<CalendarEvent> calendarEvent = new ArrayList<CalendarEvent>();
    if (events != null && events.size() > 0) {
      for (CalendarEvent ce : events) {
        if (gcalIds.contains(ce.getId())) {
          calendarEvent.add(ce);
        }
      }
    }
    return calendarEvent;
	}

  /**
   * Returns null when no row has this id, or when the row has no DueStart or belongs to a hidden
   * calendar. forCurrentThread gives a query instance tied to the calling thread.
   */
  public final CalendarEvent getById(long calendarEventId) {
    List<CalendarEvent> list = eventDao.queryBuilder().
        where(CalendarEventDao.Properties.Id.eq(calendarEventId), new WhereCondition[]{CalendarEventDao.Properties.DueStart.isNotNull(), this.visibilityCondition}).
        build().forCurrentThread().list();
    if (list.isEmpty()) {
      return null;
    }
    CalendarEvent event = list.get(0);
    if (event.getDueStart() != null) {
      return event;
    } else {
      return null;
    }

  }

  /**
   * All events are inserted in one transaction.
   */
  public final void insertEvents(Collection<CalendarEvent> events) {
    eventDao.insertInTx(events);
  }

	public final CalendarEvent addEvent(CalendarEvent calendarEvent) {
    // The id is cleared so the database assigns a new key. The insert then writes the key back
    // into the same object, and a null key afterwards is reported as a RuntimeFailure.
    calendarEvent.setId(null);
    eventDao.insert(calendarEvent);
    if ( calendarEvent.getId() == null ) {
      throw new RuntimeFailure("CalendarEvent insert fail.");
    }
    return calendarEvent;
	}

	private Query<CalendarEvent> calendarIdQuery;
	/**
	 * Filters on CalendarId only, with no DueStart or visibility condition. getByCalendarId
	 * therefore also returns undated and hidden events of that calendar.
	 */
	private Query<CalendarEvent> getDueRangeQueryByCalendar(long calendarId) {
		synchronized (this) {
			if ( this.calendarIdQuery == null) {
        calendarIdQuery = buildQuery(eventDao, CalendarEventDao.Properties.CalendarId.eq(0L)).build();
      }
    }
		return bindQueryParams(this.calendarIdQuery, calendarId);
	}

  public final List<CalendarEvent> getByCalendarId(long calendarId) {
    return getDueRangeQueryByCalendar(calendarId).list();
  }

  public final List<CalendarEvent> getBindCalendarEventsByUser(String userId) {
    // Builds a new query each call. The subquery takes every SId in BindCalendar regardless of
    // VisibleStatus, unlike visibilityCondition.
    return eventDao.queryBuilder().where(CalendarEventDao.Properties.UserId.eq(userId), new WhereCondition[]{new WhereCondition.StringCondition(String.format("%1$s in (select %2$s from %3$s)", new Object[]{CalendarEventDao.Properties.BindCalendarId.columnName, CalendarInfoDao.Properties.SId.columnName, "BindCalendar"}))}).build().forCurrentThread().list();
  }

  private Query<CalendarEvent> dueRangeQuery;
	/**
	 * Bound in order: rangeStartTime, rangeEndTime, userId. visibilityCondition is raw SQL with no
	 * parameters, so it takes no bound value. The range is half-open: with start 1000 and end
	 * 2000, an event starting at 1000 is returned and one starting at 2000 is not.
	 */
	private Query<CalendarEvent> getDueRangeQuery(long rangeStartTime, long rangeEndTime, String userId) {
		synchronized (this) {
			if (this.dueRangeQuery == null) {
        dueRangeQuery =
            buildQuery(eventDao,
								CalendarEventDao.Properties.DueStart.ge(0L),
                CalendarEventDao.Properties.DueStart.lt(0L),
                CalendarEventDao.Properties.UserId.eq(null),
                CalendarEventDao.Properties.DueStart.isNotNull(),
                visibilityCondition).
              build();
      }
    }
		return bindQueryParams(this.dueRangeQuery, rangeStartTime, rangeEndTime, userId);
	}

  public final List<CalendarEvent> getByDueRange(long rangeStartTime, long rangeEndTime, String userId) {
    return getDueRangeQuery(rangeStartTime, rangeEndTime, userId).list();
  }

	private Query<CalendarEvent> userIdQuery;
	/**
	 * Matches the user's repeating events, meaning those with a non-null RepeatFlag, whose
	 * DueStart lies before the current time. Callers get the bound query and run it themselves.
	 */
	public final Query<CalendarEvent> getUserEventsQuery(String userId) {
		synchronized (this) {
			if ( this.userIdQuery == null) {
        userIdQuery = buildQuery(
            this.eventDao,
            CalendarEventDao.Properties.UserId.eq(null),
            CalendarEventDao.Properties.DueStart.lt(0L),
            CalendarEventDao.Properties.RepeatFlag.isNotNull(),
            CalendarEventDao.Properties.DueStart.isNotNull()).
          build();
      }
    }
		// userId and the current time are bound per call.
		return bindQueryParams(this.userIdQuery, userId, DateUtils.getNow().getTime());
	}

	private DeleteQuery<CalendarEvent> calendarIdEventsQuery;
	/**
	 * Delete form of the CalendarId query, whose single parameter is bound through
	 * bindStatementParams.
	 */
	private DeleteQuery<CalendarEvent> getCalendarIdEventsList(long calendarId) {
		synchronized (this) {
			if ( this.calendarIdEventsQuery == null) {
        calendarIdEventsQuery = this.buildQuery(this.eventDao, CalendarEventDao.Properties.CalendarId.eq(0L)).buildDelete();
      }
    }
		return bindStatementParams(this.calendarIdEventsQuery, calendarId);
	}

	// Deletes the stored events of the calendar
	public final void refreshCalendarEvents(long calendarId) {
		// greenDAO deletes the rows without detaching them from the identity scope, so events
		// loaded earlier can still be served from the session cache.
		this.getCalendarIdEventsList(calendarId).executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Only builds and binds the delete; it runs when the caller executes the returned query. The
	 * parameters are bound in the order userId, bindId.
	 */
	public final DeleteQuery<CalendarEvent> getUserBindQuery(String userId, String bindId) {
		synchronized (this) {
			if ( this.userBindQuery == null) {
        userBindQuery = buildQuery(
          this.eventDao,
          CalendarEventDao.Properties.UserId.eq(null),
          CalendarEventDao.Properties.BindCalendarId.eq(null)).
          buildDelete();
      }
    }
		return bindStatementParams(this.userBindQuery, userId, bindId);
	}

  public final void deleteEvent(long calendarEventId) {
    eventDao.deleteByKey(calendarEventId);
  }

  /**
   * Loads by primary key with no DueStart or visibility filter, unlike getById.
   */
  public final CalendarEvent getEvent(long calendarEventId) {
    return eventDao.load(calendarEventId);
  }

// Queries against the system calendar provider
	public static List<CalendarEvent> queryProviderEvents(long startTime, long endTime) {
    CalendarProviderConfig.init();
    String[] projection = CalendarProviderConfig.getEventProjection();
    List<CalendarEvent> calendarEventList = new ArrayList<>();
    Cursor cursor = null;
    try {
      cursor = queryProviderCursor(projection, null, startTime, endTime);
      if (cursor == null || !cursor.moveToFirst()) {
        AppLog.logInfo(TAG, "No Calendars");
        return calendarEventList;
      }
      do {
        CalendarEvent event = new CalendarEvent(Constants.CalendarEventType.PROVIDER);
        // These column indexes must match the order of CalendarProviderConfig.getEventProjection.
        event.setId(cursor.getLong(6));
        String title = cursor.getString(1);
        if (title == null) {
          title = "";
        }
        event.setTitle(title);
        event.setCalendarId(cursor.getLong(2));
        event.setDueStart(new Date(cursor.getLong(3)));
        event.setDueEnd(new Date(cursor.getLong(4)));
        event.setAllDay(cursor.getInt(5) == 1);
        String rrule = cursor.getString(8);
        // A bare rule gains the prefix, so "FREQ=DAILY" becomes "RRULE:FREQ=DAILY". Null, empty or
        // already prefixed values are stored unchanged.
        if (!TextUtils.isEmpty(rrule) && !rrule.startsWith("RRULE")) {
          rrule = "RRULE:".concat(String.valueOf(rrule));
        }
        event.setRepeatFlag(rrule);
        long originalId = StringUtils.parseLongOrDefault(cursor.getString(9));
        long origTime = cursor.getLong(10);
        // The original id and time are set only when both are positive, so a partial pair leaves
        // both fields unset.
        if (originalId > 0 && origTime > 0) {
          event.setOriginalId(originalId);
          event.setOriginalStartTime(new Date(origTime));
        }
        event.setVisible(cursor.getInt(7) == 1);
        // Normalizing first means the UUID below is computed from the adjusted dates.
        normalizeDates(event);
        event.setUuid(IdUtils.generateEventUUId(event.getUniqueCalendarKey(), null, null, event.getTitle(), event.getDueStart(), event.getDueEnd(), event.getRepeatFlag()));
        calendarEventList.add(event);
      } while (cursor.moveToNext());
      return calendarEventList;
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return calendarEventList;
  }

  public static List<CalendarEvent> queryProviderInstances(long id, long startTime, long endTime) {
    CalendarProviderConfig.init();
    String[] projection = CalendarProviderConfig.getInstanceProjection();
    // The long id is concatenated into the selection, so only instances of that one provider event
    // in the window are returned.
    String selection = "event_id = ".concat(String.valueOf(id));
    List<CalendarEvent> instances = new ArrayList<>();
    Cursor cursor = null;

    try {
      cursor = queryProviderCursor(projection, selection, startTime, endTime);
      if (cursor == null || !cursor.moveToFirst()) {
        AppLog.logInfo(TAG, "No Calendars");
        return instances;
      }
      do {
        CalendarEvent event = new CalendarEvent(Constants.CalendarEventType.PROVIDER);
        // Every instance carries the parent event id and gets only its dates and all-day flag. No
        // title, calendar or UUID is set on it.
        event.setId(id);
        event.setDueStart(new Date(cursor.getLong(1)));
        event.setDueEnd(new Date(cursor.getLong(2)));
        event.setAllDay(cursor.getInt(3) == 1);
        normalizeDates(event);
        instances.add(event);
      } while (cursor.moveToNext());
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return instances;
  }

  /**
   * The instances URI takes the window as two appended path segments, start then end in
   * milliseconds. The method returns null when no URI is configured, and the caller must close the
   * returned cursor.
   */
  private static Cursor queryProviderCursor(String[] projection, String selection, long startTime, long endTime) {
    CalendarProviderConfig.init();
    Uri instanceUri = CalendarProviderConfig.getInstanceUri();
    if (instanceUri == null) {
      AppLog.logError(TAG, "queryCalendarEventsByProvider instanceUri == null:");
      return null;
    }
    Uri.Builder builder = instanceUri.buildUpon();
    ContentUris.appendId(builder, startTime);
    ContentUris.appendId(builder, endTime);
    ContentResolver contentResolver = SelsaTixApplicationBase.getInstance().getContentResolver();
    Cursor cursor = contentResolver.query(builder.build(), projection, selection, null, null);
    return cursor;
  }

  // All-day provider events are stored in UTC; shift them to local midnight
  private static void normalizeDates(CalendarEvent event) {
    if (event.isAllDay()) {
      // The raw offset excludes daylight saving. With +3 h, an all-day start at 00:00 UTC is 03:00
      // local, and subtracting 3 h gives local midnight of the stored day. With -5 h, 5 h are
      // added instead. setToStartOfDay then snaps any leftover hour to midnight.
      long start = event.getDueStart().getTime() - TimeZone.getDefault().getRawOffset();
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(start);
      DateUtils.setToStartOfDay(calendar);
      event.setDueDate(calendar.getTime());
      start = event.getDueEnd().getTime() - TimeZone.getDefault().getRawOffset();
      calendar.setTimeInMillis(start);
      DateUtils.setToStartOfDay(calendar);
      event.setDueEnd(calendar.getTime());
      // For all-day events the normalized start goes to DueDate, while DueStart and
      // RepeatFirstDate keep the provider value.
      event.setRepeatFirstDate(event.getDueStart());
    } else {
      event.setDueDate(new Date(event.getDueStart().getTime()));
      event.setDueEnd(new Date(event.getDueEnd().getTime()));
      event.setRepeatFirstDate(event.getDueStart());
    }
  }

  public CalendarEventCache(CalendarEventDao calendarEventDao) {
    // An event counts as visible if its BindCalendarId is the SId of a BindCalendar row with
    // VisibleStatus 1, or if its CalendarId is the Id of a CalendarSubscribeProfile row with
    // VisibleStatus 1. It must be set before any lazily built query captures it.
    visibilityCondition = new WhereCondition.StringCondition("(" + CalendarEventDao.Properties.BindCalendarId.columnName + " IN ( SELECT " + CalendarInfoDao.Properties.SId.columnName + " FROM " + "BindCalendar" + " WHERE " + CalendarInfoDao.Properties.VisibleStatus.columnName + " = 1 ) OR " + CalendarEventDao.Properties.CalendarId.columnName + " IN ( SELECT " + CalendarSubscribeProfileDao.Properties.Id.columnName + " FROM " + "CalendarSubscribeProfile" + " WHERE " + CalendarSubscribeProfileDao.Properties.VisibleStatus.columnName + " = 1" + "))");
    this.eventDao = calendarEventDao;
  }

}
