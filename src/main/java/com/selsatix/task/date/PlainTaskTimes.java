/*
 * Presents a checklist item as a timeline entry that has only a start. refresh() copies that start
 * into both date slots, so the start and due Julian days always match. Due millis and due minute
 * are derived from the start plus a fixed 30 minutes. Colour and selection come from the owning
 * task, which is wrapped in a TaskTimes on first use and then kept. Flag and offsets are plain
 * caller-set state, and equality depends only on the checklist item.
 */
package com.selsatix.task.date;

import android.text.format.Time;

import android.graphics.Color;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.DayTimeRange;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Represents the time range slot of a {@link ChecklistItem2}.
 */
public final class PlainTaskTimes implements TimelineItem {
  public ChecklistItem2 checklistItem;
  private DateSlot startSlot;
  private DateSlot dueSlot;
  private boolean invalid = false;
  /**
   * Shared by refresh() and getStartMinuteOfDay(); each call sets its time first, because the
   * other one overwrites it.
   */
  private Calendar calendar;
  private boolean flagged;
  private int dueOffset;
  private int startOffset;
  private TaskTimes taskTimes;

  public PlainTaskTimes(ChecklistItem2 checklistItem) {
    this.checklistItem = checklistItem;

    startSlot = new DateSlot();
    dueSlot = new DateSlot();
    calendar = Calendar.getInstance();

    refresh();
  }

  @Override
  public void refresh() {
    // Expects a non-null startDate here, unlike the getters below, which return 0 for a missing
    // start.
    calendar.setTime(checklistItem.startDate);

    // All-day items sit at midnight of their start day; timed items keep the exact start instant.
    // Both slots get the same value either way.
    if (checklistItem.allDay) {
      DateUtils.setToStartOfDay(calendar);
      startSlot.setMillis(calendar.getTime().getTime());
      startSlot.update();

      dueSlot.setMillis(calendar.getTime().getTime());
      dueSlot.update();
    } else {
      startSlot.setMillis(checklistItem.startDate.getTime());
      startSlot.update();

      dueSlot.setMillis(checklistItem.startDate.getTime());
      dueSlot.update();
    }
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    // Flag and offsets are ignored, so two wrappers of equal items are equal, matching hashCode.
    PlainTaskTimes taskTimes = (PlainTaskTimes) o;
    if (checklistItem != null) {
      return checklistItem.equals(taskTimes.checklistItem);
    } else return taskTimes.checklistItem == null;
  }


  @Override
  public int hashCode() {
    return checklistItem != null ? checklistItem.hashCode() : 0;
  }

  public ChecklistItem2 getChecklistItem() {
    return checklistItem;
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
    return checklistItem.id;
  }

  @Override
  public int getStartJulianDay() {
    // Turns the slot's instant and its offset into a Julian day number, which getDateRange() uses
    // for all-day items.
    return Time.getJulianDay(startSlot.getMillis(true), startSlot.gmtOffset);
  }

  @Override
  public int getDueJulianDay() {
    return Time.getJulianDay(dueSlot.getMillis(true), dueSlot.gmtOffset);
  }

  @Override
  public long getStartMillis() {
    if (checklistItem.startDate == null) {
      return 0;
    }
    return checklistItem.startDate.getTime();
  }

  @Override
  public long getDueMillis() {
    if (checklistItem.startDate == null) {
      return 0;
    } else {
      // A fixed 30-minute length (1,800,000 ms); for example, a start at 09:00 gives a due time of
      // 09:30.
      return checklistItem.startDate.getTime() + 1000 * 60 * 30;
    }
  }

  @Override
  public int getStartMinuteOfDay() {
    if (checklistItem.startDate == null) {
      return 0;
    }
    calendar.setTime(checklistItem.startDate);
    // Minutes since midnight in the default zone; for example, 14:05 gives 845.
    return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
  }

  @Override
  public int getDueMinuteOfDay() {
    // This can pass 1439 for late starts; for example, 23:45 gives 1455.
    return getStartMinuteOfDay() + 30;
  }

  @Override
  public String getTitle() {
    return checklistItem.title;
  }

  @Override
  public boolean isAllDay() {
    return checklistItem.allDay;
  }

  @Override
  public boolean isAllDayForTask() {
    return isAllDayTask(checklistItem);
  }

  /**
   * Only the allDay flag decides this; a missing start gives false, the same as any timed item.
   */
  public static boolean isAllDayTask(ChecklistItem2 checklistItem) {
    if (checklistItem.allDay) {
      return true;
    }
    if (checklistItem.startDate == null) {
      return false;
    }
    return false;
  }


  @Override
  public boolean isCompleted() {
    return checklistItem.isCompleted();
  }

  @Override
  public Date getStartDate() {
    return checklistItem.startDate;
  }

  @Override
  public Date getDueDate() {
    return null;
  }

  @Override
  public boolean isRecurring() {
    return false;
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  @Override
  public DayTimeRange getDateRange() {
    if (checklistItem.allDay) {
      // All-day items span whole days, from the start day to the same day. Timed items span start
      // to start + 30 minutes.
      return DayTimeRange.of(TimeZone.getDefault(), getStartJulianDay(), getDueJulianDay());
    }
    return DayTimeRange.of(TimeZone.getDefault(), getStartMillis(), getDueMillis());
  }

  /** An item takes the chip colour and the list of its task. */
  @Override
  public int getColor() {
    TaskTimes task = getTaskTimes();
    // With no owning task found, the theme colour for a null key is used.
    return task == null ? ThemeUtils.getSpecialThemeColor(SelsaTixApplicationBase.getInstance(),
        null) : task.getColor();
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
    TaskTimes task = getTaskTimes();
    return task == null ? ViewKey.ofDefault() : task.getSelection();
  }

  /**
   * The item's task as a timeline entry, looked up once (the chip reads its colour at every draw);
   * null while there is no such task.
   */
  private TaskTimes getTaskTimes() {
    // Only a found task is cached; while the lookup returns null, each call asks TaskService
    // again.
    if (taskTimes == null) {
      Task2 task = TaskService.getInstance().getTaskById(checklistItem.getTaskId());
      taskTimes = task == null ? null : new TaskTimes(task);
    }
    return taskTimes;
  }

  /** A checklist item holds no time zone. */
  @Override
  public boolean isFloating() {
    return true;
  }
}
