/*
 * Caches one greenDAO query that selects reminders by event id and hands it out through the
 * QueryHelper base with each caller's id bound. The query is built once under the instance lock,
 * and every later call reuses it.
 */
package com.selsatix.task.reminder2;

import com.selsatix.task.cache.QueryHelper;
import com.selsatix.task.data.CalendarReminder;
import com.selsatix.task.greendao.CalendarReminderDao;

import org.greenrobot.greendao.query.Query;

public final class CalendarReminderManager extends QueryHelper<CalendarReminder> {
    public CalendarReminderDao calendarReminderDao;
    private Query<CalendarReminder> cachedQuery;

    public CalendarReminderManager(CalendarReminderDao calendarReminderDao) {
        this.calendarReminderDao = calendarReminderDao;
    }

    public final Query<CalendarReminder> getRemindersByEventId(long eventId) {
        synchronized (this) {
            if (this.cachedQuery == null) {
                // Building inside the synchronized block means concurrent first calls create at
                // most one query, and later calls skip building once cachedQuery is set.
                this.cachedQuery = buildQuery(this.calendarReminderDao, CalendarReminderDao.Properties.EventId.eq(Long.valueOf(0L))).build();
            }
        }
        // Binding the requested id here means the query filters on the caller's eventId, not on
        // the 0 used when it was built.
        return bindQueryParams(this.cachedQuery, Long.valueOf(eventId));
    }
}
