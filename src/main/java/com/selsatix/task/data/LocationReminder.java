package com.selsatix.task.data;

/**
 * Entity mapped to table "LOCATION_REMINDER": a geofence (gid) registered for a location; status 1
 * marks an active one.
 */
public class LocationReminder {

    public Long id;
    public String gid;
    public Long locationId;
    public int status;

    public LocationReminder() {
    }

    public LocationReminder(Long id, String gid, Long locationId, int status) {
        this.id = id;
        this.gid = gid;
        this.locationId = locationId;
        this.status = status;
    }
}
