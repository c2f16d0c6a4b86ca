package com.selsatix.task.data;

/**
 * Entity mapped to table "FAV_LOCATION": a place the user saved for location reminders.
 */
public class FavLocation {

    public Long id;
    public String userId;
    public double latitude;
    public double longitude;
    public String address;

    public FavLocation() {
    }

    public FavLocation(Long id, String userId, double latitude, double longitude, String address) {
        this.id = id;
        this.userId = userId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }
}
