/*
 * Identifies which list view is shown, as a Parcelable value. The view id picks the kind of view,
 * and the other fields carry its parameter, such as a date, tag, label with group, sort key, text
 * or order. Keys come from static factories that fix the view id, so keys for the same view and
 * parameter compare equal. writeToParcel and the Parcel constructor must keep the same field
 * order, and copy duplicates the same fields that are parcelled.
 */
package com.selsatix.task.data.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.selsatix.task.selection.Tag2;
import com.selsatix.task.utils.SpecialListIds;

import java.util.Date;

public class ViewKey implements Parcelable {

  /**
   * Rebuilds keys through the Parcel constructor, which reads fields in the order writeToParcel
   * writes them.
   */
  public static final Creator<ViewKey> CREATOR = new Creator<ViewKey>() {
    @Override
    public ViewKey[] newArray(int size) {
      return new ViewKey[size];
    }

    @Override
    public ViewKey createFromParcel(Parcel source) {
      return new ViewKey(source);
    }
  };
  /**
   * -1 when unset. It is parcelled and copied but not compared by equals or hashCode, so keys that
   * differ only here are equal.
   */
  public long dateMillis = -1;
  public long viewId;
  public long sortOrder;
  public Tag2 tag;
  public String label;
  public long groupId;
  public Tag2 project;
  /**
   * Null when unset; parcelled as -1 and restored as null.
   */
  public Date date = null;
  /**
   * -1 when unset; ofSortKey stores its key here.
   */
  public long sortKey = -1;
  public String text;

  private ViewKey(long viewId) {
    this.viewId = viewId;
  }

  private ViewKey(long viewId, long dateMillis) {
    this.viewId = viewId;
    this.dateMillis = dateMillis;
  }

  private ViewKey(long viewId, Tag2 tag) {
    this.viewId = viewId;
    this.tag = tag;
  }

  private ViewKey(long viewId, Date date) {
    this.viewId = viewId;
    this.date = date;
  }

  private ViewKey(long viewId, Date date, long dateMillis) {
    this.viewId = viewId;
    this.date = date;
    this.dateMillis = dateMillis;
  }

  /**
   * Reads in the exact order writeToParcel writes. The date travels as its millisecond time, with
   * -1 standing for null.
   */
  public ViewKey(Parcel source) {
    viewId = source.readLong();
    tag = source.readParcelable(Tag2.class.getClassLoader());
    label = source.readString();
    groupId = source.readLong();
    dateMillis = source.readLong();
    long time = source.readLong();
    date = time == -1 ? null : new Date(time);
    sortKey = source.readLong();
    text = source.readString();
    sortOrder = source.readLong();
  }

  /**
   * Field-by-field copy; the tag and date objects are shared with the original, not cloned.
   */
  private ViewKey(ViewKey other) {
    this.viewId = other.viewId;
    this.tag = other.tag;
    this.label = other.label;
    this.groupId = other.groupId;

    this.dateMillis = other.dateMillis;
    this.date = other.date;

    this.sortKey = other.sortKey;
    this.text = other.text;
    this.sortOrder = other.sortOrder;
  }

  /**
   * groupId is a boxed Long unboxed on assignment, so ofLabel with a null groupId throws
   * NullPointerException.
   */
  private ViewKey(String label, long viewId, Long groupId) {
    this.viewId = viewId;
    this.label = label;
    this.groupId = groupId;
  }

  public String getTagLabel() {
    // Null without a tag; otherwise '#' followed by the tag's userId.
    return tag == null ? null : "#" + tag.userId;
  }

  /**
   * True only for keys whose view id is the none id, as made by ofDefault.
   */
  public boolean isDefault() {
    return viewId == SpecialListIds.noneId;
  }

  public static ViewKey ofDefault() {
    return new ViewKey(SpecialListIds.noneId);
  }

  public static ViewKey ofNone() {
    return new ViewKey(SpecialListIds.ALL_LIST_ID);
  }

  public static ViewKey of(long viewId) {
    return new ViewKey(viewId);
  }

  public static ViewKey ofDate(Date date) {
    return new ViewKey(SpecialListIds.TOMORROW_ID, date);
  }

  public static ViewKey ofStartDate(Date date) {
    return new ViewKey(SpecialListIds.dateId, date);
  }

  /**
   * Stores the instant twice, raw and as a Date; only the Date takes part in equality.
   */
  public static ViewKey ofDateMillis(long dateMillis) {
    return new ViewKey(SpecialListIds.dateId, new Date(dateMillis), dateMillis);
  }

  public static ViewKey ofEndDate(Date date) {
    return new ViewKey(SpecialListIds.endDateId, date);
  }

  public static ViewKey ofIdDate(long id, Date date) {
    return new ViewKey(id, date);
  }

  public static ViewKey ofIdSort(long id, long sortKey) {
    return new ViewKey(id, sortKey);
  }

  public static ViewKey ofLabel(String label, Long groupId) {
    return new ViewKey(label, SpecialListIds.labelId, groupId);
  }

  public static ViewKey ofTag(Tag2 tag) {
    return new ViewKey(SpecialListIds.TRASH_LIST_ID, tag);
  }

  /**
   * Built on of(), so every other field keeps its unset default, such as -1 for dateMillis and
   * null for date.
   */
  public static ViewKey ofSortKey(long key) {
    ViewKey viewKey = ViewKey.of(SpecialListIds.sortId);
    viewKey.sortKey = key;
    return viewKey;
  }

  public static ViewKey ofCustom() {
    return ViewKey.of(SpecialListIds.customId);
  }

  public static ViewKey ofOther() {
    return ViewKey.of(SpecialListIds.otherId);
  }

  public static ViewKey ofText(String text) {
    ViewKey viewKey = ViewKey.of(SpecialListIds.textId);
    viewKey.text = text;
    return viewKey;
  }

  public static ViewKey ofOrder(long sortKey) {
    ViewKey viewKey = ViewKey.of(SpecialListIds.orderId);
    viewKey.sortOrder = sortKey;
    return viewKey;
  }

  public ViewKey copy() {
    return new ViewKey(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing getClass means a subclass instance never equals a plain ViewKey.
    if (o == null || getClass() != o.getClass()) return false;

    ViewKey viewKey = (ViewKey) o;

    if (viewId != viewKey.viewId) return false;
    if (groupId != viewKey.groupId) return false;
    if (sortKey != viewKey.sortKey) return false;
    if (sortOrder != viewKey.sortOrder) return false;
    // Null-safe comparisons: two nulls match, but a null against a value does not.
    if (tag != null ? !tag.equals(viewKey.tag) : viewKey.tag != null) return false;
    if (label != null ? !label.equals(viewKey.label) : viewKey.label != null) return false;
    if (date != null ? !date.equals(viewKey.date) : viewKey.date != null) return false;
    return text != null ? text.equals(viewKey.text) : viewKey.text == null;

  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier mix of the fields equals compares, so not dateMillis. Each long is
    // folded to an int by xoring its high and low 32 bits.
    int result = (int) (viewId ^ (viewId >>> 32));
    result = 31 * result + (tag != null ? tag.hashCode() : 0);
    result = 31 * result + (label != null ? label.hashCode() : 0);
    result = 31 * result + (int) (groupId ^ (groupId >>> 32));
    result = 31 * result + (date != null ? date.hashCode() : 0);
    result = 31 * result + (int) (sortKey ^ (sortKey >>> 32));
    result = 31 * result + (text != null ? text.hashCode() : 0);
    result = 31 * result + (int) (sortOrder ^ (sortOrder >>> 32));
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(viewId);
    dest.writeParcelable(tag, flags);
    dest.writeString(label);
    dest.writeLong(groupId);
    dest.writeLong(dateMillis);
    dest.writeLong((date != null ? date.getTime() : -1));
    dest.writeLong(sortKey);
    dest.writeString(text);
    dest.writeLong(sortOrder);
  }
}
