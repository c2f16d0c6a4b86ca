/*
 * Describes one app a share can go to, built either from a resolved activity with a label and
 * priority, or from a stored record with an id, a time and component names. Package and class
 * names are filled in lazily from the resolved activity when blank, and equality compares only
 * those two names. The object travels between components as a Parcelable, so writeToParcel and the
 * Parcel constructor must keep the same field order. The icon and targetId are not parceled, so
 * they do not survive a round trip.
 */
package com.selsatix.task.send.ShareModel;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Date;

public class ShareTarget implements Parcelable {

  public String shareKey = "";
  public Drawable icon;
  public ResolveInfo resolveInfo;
  public String label;
  /**
   * Stays at Integer.MAX_VALUE when the resolving constructor is given a null priority.
   */
  public int priority = Integer.MAX_VALUE;
  public String className;
  public String packageName;
  public Date time;
  public Long targetId;
  private Intent launchIntent;

  public ShareTarget() {

  }

  public ShareTarget(ResolveInfo resolveInfo, String label, Integer priority) {
    super();
    this.resolveInfo = resolveInfo;
    this.label = label;
    this.launchIntent = null;
    if (priority != null) {
      this.priority = priority;
    }

  }

  public ShareTarget(Long targetId, Date time, String className, String packageName) {
    super();
    this.targetId = targetId;
    this.time = time;
    this.className = className;
    this.packageName = packageName;
  }

  // Falls back to the resolved activity when not set explicitly.
  public  final String getPackageName() {
      if (TextUtils.isEmpty(packageName)) {
        if (resolveInfo != null) {
          // Caches the looked-up name in the field, so later calls skip the lookup and
          // writeToParcel writes it instead of an empty string.
          packageName = resolveInfo.activityInfo.packageName;
        }
      }
    return packageName;
  }

  public final String getClassName() {
    if (TextUtils.isEmpty(className)) {
      if (resolveInfo != null) {
        className = resolveInfo.activityInfo.name;
      }
    }

    return className;
  }

  /**
   * Two targets are equal only when both have non-empty package and class names and both pairs
   * match. A target with a blank name therefore equals nothing, not even itself.
   */
  @Override
  public boolean equals(Object other){
    ShareTarget shareTarget = (ShareTarget)other;
    if (TextUtils.isEmpty(getClassName()) || TextUtils.isEmpty(getPackageName())
        || TextUtils.isEmpty(shareTarget.getPackageName()) == true
        || TextUtils.isEmpty(shareTarget.getClassName()) == true) {
      return false;
    }
    return shareTarget.getPackageName().equals(getPackageName())
        && shareTarget.getClassName().equals(getClassName());
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(final Parcel out, final int flags) {
    out.writeString(shareKey);
    out.writeParcelable(resolveInfo, flags);
    out.writeString(label);
    out.writeParcelable(launchIntent, flags);
    out.writeInt(priority);
    // A null time is written as 0, and the reader maps 0 back to null, so a Date exactly at the
    // epoch also comes back as null.
    out.writeLong(time == null ? 0 : time.getTime());
    // Null names become empty strings, which the getters treat the same as unset and refill from
    // resolveInfo.
    out.writeString(className == null ? "" : className);
    out.writeString(packageName == null ? "" : packageName);
  }

  public static final Parcelable.Creator<ShareTarget> CREATOR = new Parcelable.Creator<ShareTarget>() {
    public ShareTarget createFromParcel(final Parcel in) {
      return new ShareTarget(in);
    }

    public ShareTarget[] newArray(final int size) {
      return new ShareTarget[size];
    }
  };

  /**
   * Reads fields in exactly the order writeToParcel writes them; changing one side without the
   * other misaligns every later field.
   */
  public ShareTarget(final Parcel in) {
    shareKey = in.readString();
    resolveInfo = in.readParcelable(ResolveInfo.class.getClassLoader());
    label = in.readString();
    launchIntent = in.readParcelable(Intent.class.getClassLoader());
    priority = in.readInt();
    long timeInPackage = in.readLong();
    if (timeInPackage != 0) {
      time = new Date(timeInPackage);
    }
    className = in.readString();
    packageName = in.readString();
  }



}
