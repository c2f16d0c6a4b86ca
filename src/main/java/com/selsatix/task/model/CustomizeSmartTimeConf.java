/*
 * Carries the four smart times of day as plain strings and moves them between Android components
 * as a Parcelable. writeToParcel writes the fields in a fixed order and the Parcel constructor
 * reads them back in that same order. buildDefaultConf returns a fresh object each time, so
 * changing one does not change others.
 */
package com.selsatix.task.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's smart times of day, each as "HH:mm": morning, afternoon, evening and night. Stored in
 * the user profile as JSON and synced with the user settings.
 */
public class CustomizeSmartTimeConf implements Parcelable {

    /**
     * Public and mutable, with no check that a value really has the form "HH:mm".
     */
    public String morningTime;
    public String afternoonTime;
    public String eveningTime;
    public String nightTime;

    public CustomizeSmartTimeConf(String morningTime, String afternoonTime, String eveningTime,
                                  String nightTime) {
        this.morningTime = morningTime;
        this.afternoonTime = afternoonTime;
        this.eveningTime = eveningTime;
        this.nightTime = nightTime;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; reordering one side without the
     * other swaps the times. A null field comes back as null.
     */
    protected CustomizeSmartTimeConf(Parcel in) {
        morningTime = in.readString();
        afternoonTime = in.readString();
        eveningTime = in.readString();
        nightTime = in.readString();
    }

    /**
     * 09:00, 13:00, 17:00 and 20:00, the same defaults as the smart time preferences.
     */
    public static CustomizeSmartTimeConf buildDefaultConf() {
        return new CustomizeSmartTimeConf("09:00", "13:00", "17:00", "20:00");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(morningTime);
        dest.writeString(afternoonTime);
        dest.writeString(eveningTime);
        dest.writeString(nightTime);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no content flags apply.
        return 0;
    }

    /**
     * Android needs this public static CREATOR to rebuild the object from a Parcel or to create
     * arrays of it.
     */
    public static final Creator<CustomizeSmartTimeConf> CREATOR = new Creator<CustomizeSmartTimeConf>() {
        @Override
        public CustomizeSmartTimeConf createFromParcel(Parcel in) {
            return new CustomizeSmartTimeConf(in);
        }

        @Override
        public CustomizeSmartTimeConf[] newArray(int size) {
            return new CustomizeSmartTimeConf[size];
        }
    };

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes.
        return "CustomizeSmartTimeConf{" +
                "morningTime='" + morningTime + '\'' +
                ", afternoonTime='" + afternoonTime + '\'' +
                ", eveningTime='" + eveningTime + '\'' +
                ", nightTime='" + nightTime + '\'' +
                '}';
    }
}
