/*
 * Keeps task locations in the local database in step with sync changes and task copies. The
 * constructor wraps the shared DaoSession's location and task DAOs in LocationCache and
 * TaskQueryHelper. updateLocations applies server upserts and deletes in one transaction.
 * copyTaskLocation inserts a duplicate of a task's location for another task.
 */
package com.selsatix.task.service;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.LocationCache;
import com.selsatix.task.cache.TaskQueryHelper;
import com.selsatix.task.data.Location;
import com.selsatix.task.data.Task2;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.greendao.LocationDao;
import com.selsatix.task.greendao.Task2Dao;
import com.selsatix.task.sync.core.model.LocationChanges;
import com.selsatix.task.utils.DensityUtils;

import java.util.Map;

public final class LocationService {
    public LocationCache locationRepository;
    /**
     * Each LocationService creates its own LocationReminderService, whose
     * hasTaskWithLocationReminder in turn creates a new LocationService on every call.
     */
    public LocationReminderService locationReminderService = new LocationReminderService();
    TaskQueryHelper taskRepository;
    private DaoSession daoSession = SelsaTixApplicationBase.getInstance().getDaoSession();

    public LocationService() {
        LocationDao locationDao = this.daoSession.getLocationDao();
        Task2Dao taskDao = this.daoSession.getTask2Dao();
        this.locationRepository = new LocationCache(locationDao);
        this.taskRepository = new TaskQueryHelper(taskDao);
    }


    public final void updateLocations(final LocationChanges locationChanges, final String userId, final Map<String, Long> taskIdsBySid) {
        // runInTx commits all upserts and deletes together; an exception thrown inside rolls the
        // whole batch back.
        this.daoSession.runInTx(new Runnable() {
            @Override
            public final void run() {
                for (Location location : locationChanges.upserts) {
                    // Upserts whose taskSid has no entry in taskIdsBySid are skipped, since the
                    // location cannot be linked to a local task id.
                    if (taskIdsBySid.containsKey(location.taskSid)) {
                        location.taskId = taskIdsBySid.get(location.taskSid).longValue();
                        location.userId = userId;
                        location.status = 2;
                        LocationService locationService = LocationService.this;
                        // A locationId of -1 marks a location not yet stored locally, so it is
                        // inserted; any other value updates the existing row. locationId is a Long
                        // and must not be null here, or unboxing throws.
                        if (location.locationId.longValue() != -1) {
                            locationService.locationRepository.updateLocation(location);
                        } else {
                            // A new location keeps the geofence id sent with it and gets a
                            // generated sid only when it has none.
                            if (TextUtils.isEmpty(location.geofenceId)) {
                                location.geofenceId = DensityUtils.generateSid();
                            }
                            locationService.locationRepository.insertLocation(location);
                        }
                    }
                }
                // Deletes run after the upserts and go by locationId alone, with no check of
                // taskSid or user.
                for (Location deletedLocation : locationChanges.deletes) {
                    LocationService.this.deleteLocation(deletedLocation.locationId);
                }
            }
        });
    }

    public final Location getLocation(long locationId) {
        return this.locationRepository.getLocation(locationId);
    }

    public final void deleteLocation(long locationId) {
        this.locationRepository.deleteLocation(locationId);
    }

    public final void copyTaskLocation(Task2 task, Long taskId, String taskSid) {
        if (task.hasLocation()) {
            Location location = task.getLocation();
            // The copy gets a new geofence id and the target task's id and sid. Owner, address,
            // times, coordinates, radius and transition type come from the source, while
            // locationId and status are left unset.
            Location newLocation = new Location();
            newLocation.geofenceId = DensityUtils.generateSid();
            newLocation.taskId = taskId.longValue();
            newLocation.taskSid = taskSid;
            newLocation.userId = location.userId;
            newLocation.address = location.address;
            newLocation.createdTime = location.createdTime;
            newLocation.modifiedTime = location.modifiedTime;
            newLocation.latitude = location.latitude;
            newLocation.longitude = location.longitude;
            newLocation.radius = location.radius;
            newLocation.transitionType = location.transitionType;
            this.locationRepository.insertLocation(newLocation);
        }
    }
}
