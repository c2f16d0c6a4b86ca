/*
 * Wraps a task as a timeline entry. Dates come from the occurrence for a RecurringTask and from
 * the task otherwise. refresh() fills two date slots for the Julian-day getters: all-day tasks
 * start at midnight and their due slot moves back one day, timed tasks keep exact instants, and
 * completed tasks with no dates use the completion time. The millisecond getters truncate to the
 * minute and fall back to 30 minutes after the start when there is no due date. Identity combines
 * the task id with the occurrence start, and colour comes from the task's project or else its
 * priority.
 */
package com.selsatix.task.date;

import android.text.format.Time;

import android.graphics.Color;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.model.RecurringTask;
import com.selsatix.task.utils.CompareUtils;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.DayTimeRange;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class TaskTimes implements TimelineItem {
  public Task2 task;
  private DateSlot startSlot;
  private DateSlot dueSlot;
  private boolean invalid = false;
  /**
   * Shared by refresh(), the minute-of-day getters and isAllDayForTask(); each one sets its time
   * before reading it.
   */
  private Calendar calendar;

  /**
   * Per-entry layout state; it takes no part in equals() or hashCode().
   */
  public boolean flagged;
  public int startOffset;
  public int dueOffset;
  public boolean visible = false;

  public TaskTimes(Task2 task) {
    this.task = task;

    startSlot = new DateSlot();
    dueSlot = new DateSlot();
    calendar = Calendar.getInstance();

    refresh();
  }

  @Override
  public void refresh() {
    Date startDate = getStartDate();
    Date dueDate = getDueDate();

    // With no start, the slots keep the values they already had.
    if (startDate == null) {
      return;
    }

    if (!isUndated(task)) {
      if (task.getStartDate() == null) return;
      calendar.setTime(startDate);

      if (task.getIsAllDay()) {
        // The all-day start slot is midnight of the start day.
        DateUtils.setToStartOfDay(calendar);
        startSlot.setMillis(calendar.getTime().getTime());
        startSlot.update();

        if (dueDate == null) {
          dueSlot.setMillis(calendar.getTime().getTime());
          dueSlot.update();
        } else {
          calendar.setTime(dueDate);
          // The due slot lands on the day before the due date, at the due date's time of day. For
          // example, a task from midnight of the 3rd to midnight of the 5th gets a due slot on the
          // 4th.
          calendar.add(Calendar.DAY_OF_YEAR, -1);
          dueSlot.setMillis(calendar.getTime().getTime());
          dueSlot.update();
        }
      } else {
        startSlot.setMillis(startDate.getTime());
        startSlot.update();

        // The task's own due date decides whether the occurrence due date is used.
        if (task.getDueDate() == null) {
          dueSlot.setMillis(startDate.getTime());
          dueSlot.update();
        } else {
          dueSlot.setMillis(dueDate.getTime());
          dueSlot.update();
        }
      }
    } else {
      // For completed tasks with no dates, both slots sit at the completion time.
      calendar.setTime(task.getCompletedTime());

      startSlot.setMillis(task.getCompletedTime().getTime());
      startSlot.update();

      dueSlot.setMillis(task.getCompletedTime().getTime());
      dueSlot.update();
    }
  }

  private static boolean isUndated(Task2 task) {
    // Case for undated
    return task.getStartDate() == null && task.getDueDate() == null && task.isCompleted();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TaskTimes taskTimes = (TaskTimes) o;
    if (task != null) {
      // Both the same id and the same occurrence start are needed, so separate occurrences of one
      // task stay distinct.
      return CompareUtils.isSameId(task.getId(), taskTimes.task.getId()) &&
          DateUtils.isSameDate(getStartDate(), taskTimes.getStartDate());
    }
    return taskTimes.task == null;
  }

  @Override
  public int hashCode() {
    if (task == null || task.getId() == null) {
      return 0;
    }
    // Folds the 64-bit id into an int, as Long.hashCode does, then mixes in the start date's hash.
    int result = (int) (task.getId() ^ (task.getId() >>> 32));
    Date startDate = getStartDate();
    result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
    return result;
  }

  public Task2 getTask() {
    return task;
  }

  @Override
  public void markInvalid() {
    this.invalid = true;
  }

  @Override
  public boolean isFlagged() {
    return flagged;
  }

  @Override
  public void setFlagged(boolean flagged) {
    this.flagged = flagged;
  }

  @Override
  public int getDueOffset() {
    return dueOffset;
  }

  @Override
  public void setStartOffset(int startOffset) {
    this.startOffset = startOffset;
  }

  @Override
  public int getStartOffset() {
    return startOffset;
  }


  @Override
  public void setDueOffset(int dueOffset) {
    this.dueOffset = dueOffset;
  }

  @Override
  public Long getTaskId() {
    // The result is not the plain id: it is 31 × id + the start date's hash. For example, id 7
    // with no start gives 217. The task id must be non-null, because unboxing a null Long throws.
    long result = 0;
    result += task.getId();
    Date startDate;
    if (task instanceof RecurringTask) {
      startDate = ((RecurringTask) task).getRecurringStartDate();
    } else {
      startDate = task.getStartDate();
    }

    result = 31 * result + (startDate == null ? 0 : startDate.hashCode());
    return result;
  }

  @Override
  public int getStartJulianDay() {
    return Time.getJulianDay(startSlot.getMillis(true), startSlot.gmtOffset);
  }

  @Override
  public int getDueJulianDay() {
    return Time.getJulianDay(dueSlot.getMillis(true), dueSlot.gmtOffset);
  }

  @Override
  public long getStartMillis() {
    Date startDate;
    if (task instanceof RecurringTask) {
      startDate = ((RecurringTask) task).getRecurringStartDate();
    } else {
      startDate = task.getStartDate();
    }

    if (startDate == null) {
      return 0;
    }
    // Truncates to the whole minute; for example, 09:00:45.500 becomes 09:00:00.000.
    return (startDate.getTime() / 60000L) * 60000L;
  }

  @Override
  public long getDueMillis() {
    Date startDate;
    if (task instanceof RecurringTask) {
      startDate = ((RecurringTask) task).getRecurringStartDate();
    } else {
      startDate = task.getStartDate();
    }

    Date dueDate;
    if (task instanceof RecurringTask) {
      dueDate = ((RecurringTask) task).getRecurringDueDate();
    } else {
      dueDate = task.getDueDate();
    }

    // A due date takes priority. Without one, the result is start + 30 minutes, truncated to the
    // minute, or 0 when there is no start either.
    if (dueDate != null) {
      return (dueDate.getTime() / 60000L) * 60000L;
    }

    if (startDate == null) {
      return 0;
    } else {
      return ((startDate.getTime() + 1800000L) / 60000L) * 60000L;
    }
  }

  @Override
  public int getStartMinuteOfDay() {
    Date startDate;
    if (task instanceof RecurringTask) {
      startDate = ((RecurringTask) task).getRecurringStartDate();
    } else {
      startDate = task.getStartDate();
    }

    if (startDate == null) {
      return 0;
    }

    calendar.setTime(startDate);
    return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
  }

  @Override
  public int getDueMinuteOfDay() {
    Date dueDate;
    if (task instanceof RecurringTask) {
      dueDate = ((RecurringTask) task).getRecurringDueDate();
    } else {
      dueDate = task.getDueDate();
    }

    // use a default duration to calculate end minute when there have no end date
    if (dueDate == null) {
      return getStartMinuteOfDay() + 30;
    }

    // This can be smaller than the start minute when the due time falls on a later day; for
    // example, 22:00 to 01:00 gives 1320 and 60.
    calendar.setTime(dueDate);
    return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
  }

  @Override
  public String getTitle() {
    return task.getTitle();
  }

  @Override
  public boolean isAllDay() {
    return task.getIsAllDay();
  }

  @Override
  public boolean isAllDayForTask() {
    return isWholeDayRange(calendar, task);
  }

  /**
   * A task counts as whole-day if it is completed with no dates, or flagged all-day. Otherwise,
   * with both dates set, it counts if it lasts more than 24 hours, or exactly 24 hours starting at
   * 00:00. For example, 24 h from 00:00 gives true, 24 h from 09:00 gives false, and 25 h gives
   * true.
   */
  public static boolean isWholeDayRange(Calendar calendar, Task2 task) {
    // Case for undated
    if (task.getStartDate() == null && task.getDueDate() == null && task.isCompleted()) {
      return true;
    }

    if (task.getIsAllDay()) return true;

    if (task.getStartDate() == null || task.getDueDate() == null) {
      return false;
    }

    long duration = task.getDueDate().getTime() - task.getStartDate().getTime();
    // 86,400,000 ms divides to exactly 24.0, so an exact 24-hour span reaches the midnight check
    // below.
    float hours = duration * 1f / 3.6E06F;
    if (hours > 24) return true;
    if (hours < 24) return false;

    calendar.setTime(task.getStartDate());
    return (calendar.get(Calendar.HOUR_OF_DAY) == 0 &&
        calendar.get(Calendar.MINUTE) == 0);
  }

  @Override
  public boolean isCompleted() {
    return task.isCompleted();
  }

  @Override
  public Date getStartDate() {
    if (task instanceof RecurringTask) {
      return ((RecurringTask) task).getRecurringStartDate();
    }
    return task.getStartDate();
  }

  @Override
  public Date getDueDate() {
    if (task instanceof RecurringTask) {
      return ((RecurringTask) task).getRecurringDueDate();
    }
    return task.getDueDate();
  }

  @Override
  public boolean isRecurring() {
    return false;
  }

  @Override
  public boolean isVisible() {
    return false;
  }

  @Override
  public DayTimeRange getDateRange() {
    // All-day tasks span Julian days from the start slot to the due slot; timed tasks span the
    // minute-truncated start and due times.
    if (task.getIsAllDay()) {
      return DayTimeRange.of(TimeZone.getDefault(), getStartJulianDay(), getDueJulianDay());
    }
    return DayTimeRange.of(TimeZone.getDefault(), getStartMillis(), getDueMillis());
  }

  /**
   * The colour of the task's list; a list without one gives the colour of the task's priority.
   */
  @Override
  public int getColor() {
    Project project = task.getProject();
    // Without a project colour, the priority, as a string (for example "3"), selects a theme
    // colour.
    Integer color = project == null ? null : project.getColorInt();
    if (color != null) {
      return color;
    }
    return ThemeUtils.getSpecialThemeColor(SelsaTixApplicationBase.getInstance(),
        String.valueOf(task.getPriority()));
  }

  @Override
  public int getTextColor() {
    return Color.WHITE;
  }

  @Override
  public boolean hasPattern() {
    return false;
  }

  @Override
  public ViewKey getSelection() {
    return task.getProjectId() == null ? ViewKey.ofDefault() : ViewKey.of(task.getProjectId());
  }

  /** A task without a time zone of its own. */
  @Override
  public boolean isFloating() {
    // TextUtils.isEmpty is true for both null and "", so either counts as floating.
    return android.text.TextUtils.isEmpty(task.getTimeZone());
  }
}
