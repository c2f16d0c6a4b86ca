package com.selsatix.task.date;

import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.view.DayTimeRange;

import java.util.Date;

/**
 * An entry placed on the calendar grid (a task, a checklist item): the days and minutes it
 * covers, and its layout state in the grid.
 */
public interface TimelineItem {

  /** Recomputes the days it covers after its dates changed. */
  void refresh();

  void markInvalid();

  boolean isFlagged();

  void setFlagged(boolean flagged);

  int getDueOffset();

  void setDueOffset(int dueOffset);

  int getStartOffset();

  void setStartOffset(int startOffset);

  Long getTaskId();

  int getStartJulianDay();

  int getDueJulianDay();

  long getStartMillis();

  long getDueMillis();

  int getStartMinuteOfDay();

  int getDueMinuteOfDay();

  String getTitle();

  boolean isAllDay();

  /** Whether it fills whole days in the grid (all-day, or spanning a day or more). */
  boolean isAllDayForTask();

  boolean isCompleted();

  Date getStartDate();

  Date getDueDate();

  /**
   * Its end: the due date, or for a timed item without one its start plus the default length, as
   * getDueMillis gives it.
   */
  default Date getEndDate() {
    Date dueDate = getDueDate();
    return dueDate != null || isAllDay() || getStartDate() == null ? dueDate
        : new Date(getDueMillis());
  }

  boolean isRecurring();

  boolean isVisible();

  DayTimeRange getDateRange();

  /** The colour of its chip in the grid. */
  int getColor();

  int getTextColor();

  /** Whether its chip is drawn over the striped pattern. */
  boolean hasPattern();

  /** The list it belongs to. */
  ViewKey getSelection();

  /** Whether its time follows the device's zone rather than a zone of its own. */
  boolean isFloating();
}
