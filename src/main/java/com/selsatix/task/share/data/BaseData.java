package com.selsatix.task.share.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the data the share screens hand around. It holds no fields of its own, so it writes
 * nothing to a parcel.
 */
public abstract class BaseData implements Parcelable {

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }
}
