/*
 * Stores one geofence location tied to a task, with coordinates, radius, transition type and
 * address text, and passes between processes as a Parcelable. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them, so the two must change together. getTask lazily
 * loads the owning Task2 through a greenDAO session, taken from the application when none was set.
 * It caches the task against the taskId it was loaded for.
 */
package com.selsatix.task.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.greendao.LocationDao;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.DensityUtils;

import org.greenrobot.greendao.DaoException;

import java.util.Date;

public class Location implements android.os.Parcelable, Cloneable {

  private transient DaoSession daoSession;

  /** Used to resolve relations */
  public transient Long cachedTaskId;

  public Task2 task;

  private transient LocationDao locationDao;

  public Location() {
  }

  public Location(Long id, String geofenceId, Long taskId, String taskSid, String userId,
      double latitude, double longitude, float radius, int transitionType, String address,
      String shortAddress, String alias, int alertStatus, Date firedTime, Date createdTime,
      Date modifiedTime, int status, int deleted, String extraInfo) {
    this.locationId = id;
    this.geofenceId = geofenceId;
    this.taskId = taskId;
    this.taskSid = taskSid;
    this.userId = userId;
    this.latitude = latitude;
    this.longitude = longitude;
    this.radius = radius;
    this.transitionType = transitionType;
    this.address = address;
    this.shortAddress = shortAddress;
    this.alias = alias;
    this.alertStatus = alertStatus;
    this.firedTime = firedTime;
    this.createdTime = createdTime;
    this.modifiedTime = modifiedTime;
    this.status = status;
    this.deleted = deleted;
    this.extraInfo = extraInfo;
  }

  public Long locationId;

  public String geofenceId;
  public Long taskId;
  public String taskSid;
  public String userId;
  public double latitude;
  public double longitude;
  /**
   * New locations default to a radius of 100 and transition type 1, and the two timestamps below
   * are set to the moment of construction.
   */
  public float radius = 100f;
  public int transitionType = 1;
  public String address;
  public String shortAddress;
  public String alias;

  public int alertStatus = 0;

  public Date firedTime;
  public Date createdTime = new Date(System.currentTimeMillis());
  public Date modifiedTime = new Date(System.currentTimeMillis());
  public int status;
  public int deleted = 0;
  public String extraInfo;

  /**
   * Assigns each persisted field directly, except that the three dates pass through
   * DateUtils.copyDate. task, cachedTaskId and the DAO references are left unset, so the copy
   * loads its task again on its first getTask call.
   */
  public Location(Location org) {
    this.locationId = org.locationId;
    this.geofenceId = org.geofenceId;
    this.taskId = org.taskId;
    this.taskSid = org.taskSid;
    this.userId = org.userId;
    this.latitude = org.latitude;
    this.longitude = org.longitude;
    this.radius = org.radius;
    this.transitionType = org.transitionType;
    this.address = org.address;
    this.shortAddress = org.shortAddress;
    this.alias = org.alias;
    this.alertStatus = org.alertStatus;
    this.firedTime = DateUtils.copyDate(org.firedTime);
    this.createdTime = DateUtils.copyDate(org.createdTime);
    this.modifiedTime = DateUtils.copyDate(org.modifiedTime);
    this.status = org.status;
    this.deleted = org.deleted;
    this.extraInfo = org.extraInfo;
  }

  public final String getGeofenceId() {
    return geofenceId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Reads in the same order writeToParcel writes. A null id or taskId was written as 0, so it
   * comes back as 0L rather than null. Null dates were written as -1, and any time not above 0
   * comes back as null. extraInfo is not in the parcel and stays null.
   */
  public Location(Parcel in) {
    locationId = Long.valueOf(in.readLong());
    geofenceId = in.readString();
    taskId = Long.valueOf(in.readLong());
    taskSid = in.readString();
    userId = in.readString();
    latitude = in.readDouble();
    longitude = in.readDouble();
    radius = in.readFloat();
    transitionType = in.readInt();
    address = in.readString();
    shortAddress = in.readString();
    alertStatus = in.readInt();
    long dateTime = in.readLong();
    firedTime = dateTime > 0 ? new Date(dateTime) : null;
    dateTime = in.readLong();
    createdTime = dateTime > 0 ? new Date(dateTime) : null;
    dateTime = in.readLong();
    modifiedTime = dateTime > 0 ? new Date(dateTime) : null;
    status = in.readInt();
    deleted = in.readInt();
    alias = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Field order here is the wire format read by Location(Parcel); alias comes last in both.
    dest.writeLong(locationId == null ? 0 : locationId.longValue());
    dest.writeString(geofenceId);
    dest.writeLong(taskId == null ? 0 : taskId.longValue());
    dest.writeString(taskSid);
    dest.writeString(userId);
    dest.writeDouble(latitude);
    dest.writeDouble(longitude);
    dest.writeFloat(radius);
    dest.writeInt(transitionType);
    dest.writeString(address);
    dest.writeString(shortAddress);
    dest.writeInt(alertStatus);
    dest.writeLong((firedTime == null) ? -1L : firedTime.getTime());
    dest.writeLong((createdTime == null) ? -1L : createdTime.getTime());
    dest.writeLong((modifiedTime == null) ? -1L : modifiedTime.getTime());
    dest.writeInt(status);
    dest.writeInt(deleted);
    dest.writeString(alias);
  }

  @SuppressWarnings("unused")
  public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
    @Override
    public Location createFromParcel(Parcel in) {
      return new Location(in);
    }

    @Override
    public Location[] newArray(int size) {
      return new Location[size];
    }
  };

  @Override
  public String toString() {
    return "Location [id="
        + locationId
        + ", geofenceId="
        + geofenceId
        + ", taskId="
        + taskId
        + ", taskSid="
        + taskSid
        + ", userId="
        + userId
        + ", latitude="
        + latitude
        + ", longitude="
        + longitude
        + ", radius="
        + radius
        + ", transitionType="
        + transitionType
        + ", address="
        + address
        + ", shortAddress="
        + shortAddress
        + ", alias="
        + alias
        + ", alertStatus="
        + alertStatus
        + ", firedTime="
        + firedTime
        + ", createdTime="
        + createdTime
        + ", modifiedTime="
        + modifiedTime
        + ", status="
        + status
        + ", deleted="
        + deleted
        + "]";
  }

  /**
   * Compares only the fields that define the geofence and its labels, and ignores ids, task,
   * status, alert state and timestamps. Two locations with the same place and text but different
   * tasks therefore report no difference.
   */
  public final boolean isDifferentFrom(Location object) {
    return !TextUtils.equals(geofenceId, object.geofenceId) || latitude != object.latitude
        || longitude != object.longitude || radius != object.radius
        || transitionType != object.transitionType
        || !TextUtils.equals(address, object.address)
        || !TextUtils.equals(shortAddress, object.shortAddress)
        || !TextUtils.equals(alias, object.alias);
  }

  /** To-one relationship, resolved on first access. */
  public final Task2 getTask() {
    // The cache is keyed by the taskId it was loaded for. With taskId 5, the first call loads task
    // 5 and sets cachedTaskId to 5, and later calls return the cached task. Changing taskId to 6
    // makes the next call reload.
    Long __key = this.taskId;
    if (cachedTaskId == null || !cachedTaskId.equals(__key)) {
      if (daoSession == null) {
        setDaoSession(SelsaTixApplicationBase.getInstance().getDaoSession());
      }
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      Task2 taskNew = daoSession.getTask2Dao().load(__key);
      // Both fields are updated inside one lock, so the cached task and the key it belongs to
      // change together.
      synchronized (this) {
        task = taskNew;
        cachedTaskId = __key;
      }
    }
    return task;
  }

  /**
   * called by internal mechanisms, do not call yourself.
   */
  public final void setDaoSession(DaoSession daoSession) {
    this.daoSession = daoSession;
    // Keeps locationDao in step with the session and clears it when the session is null.
    locationDao = daoSession != null ? daoSession.getLocationDao() : null;
  }

  public final String getAddress() {
    // Without a stored address, returns the coordinates as formatted by DensityUtils.
    return TextUtils.isEmpty(address) ? DensityUtils.formatLatLng(latitude, longitude) : address;
  }
}
