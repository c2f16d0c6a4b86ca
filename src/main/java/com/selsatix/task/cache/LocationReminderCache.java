/*
 * Gives cached greenDAO queries over LocationReminder rows: one selects rows with status 1, and
 * one is a delete query keyed by gid. Both are built once under a lock on this object.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.LocationReminder;
import com.selsatix.task.greendao.LocationReminderDao;
import com.selsatix.task.greendao.LocationReminderDao.Properties;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;

public final class LocationReminderCache extends QueryHelper<LocationReminder> {
    private LocationReminderDao locationReminderDao;
    private Query<LocationReminder> statusQuery;
    private DeleteQuery<LocationReminder> gidQuery;

    public LocationReminderCache(LocationReminderDao locationReminderDao2) {
        this.locationReminderDao = locationReminderDao2;
    }

    public final Query<LocationReminder> getActiveReminders() {
        synchronized (this) {
            if (this.statusQuery == null) {
                this.statusQuery = buildQuery(this.locationReminderDao, Properties.Status.eq((Object) Integer.valueOf(1))).build();
            }
        }
        // No values are bound; forCurrentThread gives a query instance usable on the calling
        // thread.
        return this.statusQuery.forCurrentThread();
    }

    public final DeleteQuery<LocationReminder> getRemindersByGid(String str) {
        synchronized (this) {
            if (this.gidQuery == null) {
                this.gidQuery = buildQuery(this.locationReminderDao, Properties.Gid.eq((Object) null)).buildDelete();
            }
        }
        // This only binds the gid; the caller must execute the returned delete query.
        return bindStatementParams(this.gidQuery, str);
    }
}
