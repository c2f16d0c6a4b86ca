/*
 * Manages Location rows through a greenDAO LocationDao, keyed by task id, task sid and user id.
 * The writes in insertLocation, updateLocation, updateAlertStatus and markLocationFired stamp
 * modifiedTime with the current time. Inserts and single deletes also reset the owning task's
 * cached location list. Reusable queries are built once under a lock on this object with
 * placeholder values and bound on each call.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.Location;
import com.selsatix.task.greendao.LocationDao;
import com.selsatix.task.greendao.LocationDao.Properties;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

public final class LocationCache extends QueryHelper<Location> {
    public LocationDao locationDao;
    private Query<Location> taskLocationsQuery;
    private DeleteQuery<Location> taskIdQuery;
    private Query<Location> unfiredQuery;
    private Query<Location> taskSidQuery;

    public LocationCache(LocationDao locationDao) {
        this.locationDao = locationDao;
    }
    public final Query<Location> getLocationsByTaskId(long taskId) {
        synchronized (this) {
            if (this.taskLocationsQuery == null) {
                this.taskLocationsQuery = buildQuery(this.locationDao, Properties.TaskId.eq((Object) Long.valueOf(0)), new WhereCondition[0]).build();
            }
        }
        return bindQueryParams(this.taskLocationsQuery, Long.valueOf(taskId));
    }

    public final void insertLocation(Location location) {
        // Clearing locationId makes the DAO assign a new key instead of reusing one from the
        // caller.
        location.locationId = null;
        location.modifiedTime = new Date(System.currentTimeMillis());
        this.locationDao.insert(location);
        if (location.getTask() != null) {
            // Runs after the insert so the task re-reads its location list, including the new row,
            // on its next access.
            location.getTask().resetLocationList();
        }
    }

    public final void updateLocation(Location location) {
        location.modifiedTime = new Date(System.currentTimeMillis());
        // Unlike insertLocation, this does not reset the task's location list.
        this.locationDao.update(location);
    }

    public final Location getLocation(long id) {
        return this.locationDao.load(Long.valueOf(id));
    }

    private DeleteQuery<Location> getTaskIdQuery(Long taskId) {
        synchronized (this) {
            if (this.taskIdQuery == null) {
                this.taskIdQuery = buildQuery(this.locationDao, Properties.TaskId.eq((Object) null), new WhereCondition[0]).buildDelete();
            }
        }
        return bindStatementParams(this.taskIdQuery, taskId);
    }

    public final void deleteLocationsByTaskId(Long taskId) {
        // A bulk delete: matching Location objects already loaded stay in the DAO's identity
        // scope, and their tasks' location lists are not reset, unlike in deleteLocation.
        getTaskIdQuery(taskId).executeDeleteWithoutDetachingEntities();
    }

    public final void deleteLocation(long id) {
        // Loaded first only to reach its task; if the id is unknown, the list reset is skipped and
        // deleteByKey still runs.
        Location location = this.locationDao.load(Long.valueOf(id));
        if (location != null && location.getTask() != null) {
            location.getTask().resetLocationList();
        }
        this.locationDao.deleteByKey(Long.valueOf(id));
    }

    private Query<Location> getUnfiredQuery(String userId) {
        synchronized (this) {
            if (this.unfiredQuery == null) {
                // Only rows with AlertStatus 0 and Deleted 0, newest FiredTime first.
                this.unfiredQuery = buildQuery(this.locationDao, Properties.UserId.eq((Object) null), Properties.AlertStatus.eq((Object) Integer.valueOf(0)), Properties.Deleted.eq((Object) Integer.valueOf(0))).orderDesc(Properties.FiredTime).build();
            }
        }
        // Binds two values per call: the user id and the constant 0.
        return bindQueryParams(this.unfiredQuery, userId, Integer.valueOf(0));
    }

    public final List<Location> getUnfiredLocations(String userId) {
        return getUnfiredQuery(userId).list();
    }

    public final void updateAlertStatus(int alertStatus, long id) {
        Location location = this.locationDao.load(Long.valueOf(id));
        // An unknown id does nothing.
        if (location != null) {
            location.alertStatus = alertStatus;
            location.modifiedTime = new Date(System.currentTimeMillis());
            this.locationDao.update(location);
        }
    }

    public final void markLocationFired(long id) {
        Location location = this.locationDao.load(Long.valueOf(id));
        if (location != null) {
            // Setting deleted to 1 drops the row from getUnfiredLocations, which only returns rows
            // with Deleted 0.
            location.deleted = 1;
            location.status = 1;
            location.modifiedTime = new Date(System.currentTimeMillis());
            this.locationDao.update(location);
        }
    }

    public final Query<Location> getLocationsByTaskSid(String userId, String taskSid) {
        synchronized (this) {
            if (this.taskSidQuery == null) {
                this.taskSidQuery = buildQuery(this.locationDao, Properties.UserId.eq((Object) null), Properties.TaskSid.eq((Object) null)).build();
            }
        }
        return bindQueryParams(this.taskSidQuery, userId, taskSid);
    }
}
