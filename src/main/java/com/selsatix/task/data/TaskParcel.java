/*
 * Snapshots the schedule-related state of a Task2 so it can pass through a Parcel: due dates,
 * repeat rule, reminders, time zone, completion time and excluded dates. fromTask builds the
 * snapshot, and writeToParcel and the Parcel constructor serialize it in one fixed field order.
 * The getters expose the result.
 */
package com.selsatix.task.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selsatix.task.model.RecurringTask;
import com.selsatix.task.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TaskParcel implements Parcelable {

  private String repeatFlag;
  private String repeatFrom;
  private String title;
  private String note;

  public long taskId;

  private String timeZone;

  /**
   * Null when the source task has no start date.
   */
  private DueData dueData;
  private Date completedTime;

  /**
   * Both lists start empty. fromTask and the Parcel constructor fill exDates in place.
   */
  private List<TaskReminderItem> reminders = new ArrayList<>();
  private Date repeatOriginStartDate;
  private List<Date> exDates = new ArrayList<>();

  public TaskParcel() {

  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(taskId);
    dest.writeString(title);
    dest.writeString(note);
    dest.writeString(repeatFlag);
    dest.writeString(repeatFrom);
    dest.writeParcelable(dueData, flags);
    dest.writeString(timeZone);
    dest.writeTypedList(reminders);
    // Null dates are written as 0. The reader maps 0 back to null for completedTime, and any value
    // not above 0 to null for repeatOriginStartDate.
    dest.writeLong(completedTime == null ? 0L : completedTime.getTime());
    dest.writeLong(repeatOriginStartDate == null ? 0L : repeatOriginStartDate.getTime());

    // Excluded dates travel as epoch milliseconds in a list of Long, and the reader rebuilds Date
    // objects from them.
    List<Long> exTimes = new ArrayList<>();
    for (Date exDate : exDates) {
      exTimes.add(exDate.getTime());
    }
    dest.writeList(exTimes);
  }

  /**
   * Must read in exactly the order writeToParcel writes; a shift of one field would misread every
   * later value.
   */
  protected TaskParcel(Parcel in) {
    taskId = in.readLong();
    title = in.readString();
    note = in.readString();
    repeatFlag = in.readString();
    repeatFrom = in.readString();
    dueData = in.readParcelable(DueData.class.getClassLoader());
    timeZone = in.readString();
    reminders = in.createTypedArrayList(TaskReminderItem.CREATOR);
    long cm = in.readLong();
    completedTime = cm == 0L ? null : new Date(cm);

    long rsm = in.readLong();
    repeatOriginStartDate = rsm > 0L ? new Date(rsm) : null;

    List<Long> exTimes = new ArrayList<>();
    in.readList(exTimes, Long.class.getClassLoader());
    for (long th : exTimes) {
      exDates.add(new Date(th));
    }
  }

  /**
   * Returns null for a null task. title and note are not copied, so a snapshot built here parcels
   * them as null.
   */
  public static TaskParcel fromTask(Task2 task) {
    if (task == null) {
      return null;
    }

    TaskParcel parcelableTask = new TaskParcel();
    parcelableTask.taskId = task.getId();

    if (task.getStartDate() != null) {
      DueData dueData = new DueData();
      // For a recurring task, the dates from getRecurringStartDate and getRecurringDueDate go into
      // dueData. The task's own start date is kept separately as repeatOriginStartDate, which
      // stays null for a plain task.
      if (task instanceof RecurringTask) {
        dueData.startDate = ((RecurringTask) task).getRecurringStartDate();
        dueData.dueDate = ((RecurringTask) task).getRecurringDueDate();
        parcelableTask.repeatOriginStartDate = task.getStartDate();
      } else {
        dueData.startDate = task.getStartDate();
        dueData.dueDate = task.getDueDate();
      }

      dueData.allDay = task.getIsAllDay();
      parcelableTask.dueData = dueData;
    }
    parcelableTask.completedTime = task.getCompletedTime();
    parcelableTask.repeatFlag = task.getRepeatFlag();
    parcelableTask.repeatFrom = task.getRepeatFrom();

    List<TaskReminderItem> reminders = new ArrayList<>();
    // Reminders are copied through the TaskReminderItem copy constructor, and only when
    // hasReminder is true; otherwise the list stays empty.
    if (task.hasReminder()) {
      for (TaskReminderItem reminder : task.getReminders()) {
        reminders.add(new TaskReminderItem(reminder));
      }
    }
    parcelableTask.reminders = reminders;

    parcelableTask.timeZone = task.getTimeZone();

    // Appends to the snapshot's own initially empty exDates list, passing each date through
    // DateUtils.copyDate.
    List<Date> newDates = parcelableTask.exDates;
    for (Date date : task.getExDateValues()) {
      newDates.add(DateUtils.copyDate(date));
    }

    return parcelableTask;
  }

  public static final Creator<TaskParcel> CREATOR = new Creator<TaskParcel>() {
    @Override
    public TaskParcel createFromParcel(Parcel in) {
      return new TaskParcel(in);
    }

    @Override
    public TaskParcel[] newArray(int size) {
      return new TaskParcel[size];
    }
  };

  public final String getRepeatFlag() {
    return repeatFlag;
  }

  public final DueData getDueData() {
    return dueData;
  }

  public final String getRepeatFrom() {
    return repeatFrom;
  }

  public final List<TaskReminderItem> getReminders() {
    return reminders;
  }

  public final String getTimeZone() {
    return timeZone;
  }

  public final Date getCompletedTime() {
    return completedTime;
  }

  public final Date getRepeatOriginStartDate() {
    return repeatOriginStartDate;
  }

  public final List<Date> getExDates() {
    return exDates;
  }

  @Override
  public final String toString() {
    return "ParcelableTask2{"
        + "taskId="
        + taskId
        + ", title='"
        + title
        + '\''
        + ", note='"
        + note
        + '\''
        + ", repeatFlag='"
        + repeatFlag
        + '\''
        + ", repeatFrom='"
        + repeatFrom
        + '\''
        + ", dueData="
        + dueData
        + ", timeZone='"
        + timeZone
        + '\''
        + ", completedTime="
        + completedTime
        + ", reminders="
        + reminders
        + ", repeatOriginStartDate="
        + repeatOriginStartDate
        + ", exDates="
        + exDates
        + '}';
  }
}
