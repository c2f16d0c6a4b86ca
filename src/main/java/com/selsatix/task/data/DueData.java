/*
 * Carries a task's start date, due date and all-day flag between screens as a Parcelable, built
 * empty, as a copy of another DueData, from a single date, or from a task's own values.
 * writeToParcel stores each date as epoch milliseconds with -1 for null and the flag as 1 or 0,
 * and the Parcel constructor reads the same three values back in the same order, so the two must
 * change together. hashCode combines the same three fields that equals compares.
 */
package com.selsatix.task.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * The dates of a task as edited together: start, due (end of the span, or null) and whether the
 * task is all day. Two DueData are equal when all three match.
 */
public class DueData implements Parcelable {

  /**
   * Android rebuilds parcelled objects through this static CREATOR field; it hands the parcel to
   * the protected constructor.
   */
  public static final Creator<DueData> CREATOR = new Creator<DueData>() {
    @Override
    public DueData createFromParcel(Parcel source) {
      return new DueData(source);
    }

    @Override
    public DueData[] newArray(int size) {
      return new DueData[size];
    }
  };

  public Date startDate;
  public Date dueDate;
  public boolean allDay;

  public DueData() {
  }

  public DueData(DueData other) {
    // A null source leaves every field at its default: both dates null and allDay false. The Date
    // objects themselves are shared with the source, not duplicated.
    if (other != null) {
      this.startDate = other.startDate;
      this.dueDate = other.dueDate;
      this.allDay = other.allDay;
    }
  }

  /** Written by writeToParcel: start and due as milliseconds, -1 for none, then allDay. */
  protected DueData(Parcel in) {
    // Read order must match writeToParcel: start, then due, then the all-day int.
    long start = in.readLong();
    startDate = start == -1 ? null : new Date(start);
    long due = in.readLong();
    dueDate = due == -1 ? null : new Date(due);
    allDay = in.readInt() == 1;
  }

  /** A single date with no span. */
  public static DueData fromDate(Date date, boolean allDay) {
    DueData dueData = new DueData();
    dueData.startDate = date;
    dueData.allDay = allDay;
    return dueData;
  }

  /** The task's own start, due and all-day values. */
  public static DueData fromTask(Task2 task) {
    DueData dueData = new DueData();
    dueData.startDate = task.getStartDate();
    dueData.dueDate = task.getDueDate();
    dueData.allDay = task.getIsAllDay();
    return dueData;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public Date getDueDate() {
    return dueDate;
  }

  public void setDueDate(Date dueDate) {
    this.dueDate = dueDate;
  }

  public boolean isAllDay() {
    return allDay;
  }

  public void setAllDay(boolean allDay) {
    this.allDay = allDay;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    DueData other = (DueData) o;
    if (allDay != other.allDay) return false;
    // Null-safe comparison: two null start dates count as equal, while a null and a non-null one
    // do not.
    if (startDate != null ? !startDate.equals(other.startDate) : other.startDate != null) return false;
    return dueDate != null ? dueDate.equals(other.dueDate) : other.dueDate == null;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals with the usual 31 multiplier, so equal values always give
    // equal hashes, for example inside a HashSet.
    int result = startDate != null ? startDate.hashCode() : 0;
    result = 31 * result + (dueDate != null ? dueDate.hashCode() : 0);
    result = 31 * result + (allDay ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "DueData{startDate=" + startDate + ", dueDate=" + dueDate + ", allDay=" + allDay + "}";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // -1 stands for a missing date here; the constructor turns it back into null.
    dest.writeLong(startDate == null ? -1 : startDate.getTime());
    dest.writeLong(dueDate == null ? -1 : dueDate.getTime());
    dest.writeInt(allDay ? 1 : 0);
  }
}
