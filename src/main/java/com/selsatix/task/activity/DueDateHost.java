package com.selsatix.task.activity;

import java.util.Calendar;
import java.util.Date;

/**
 * The due-date side of a task's date editor.
 */
public final class DueDateHost {

  private DueDateHost() {
  }

  /**
   * The editing model the date screen reports to (RepeatDueModel).
   */
  public interface Listener {

    /**
     * A new start date; the due date is cleared and the date is no longer all day.
     */
    void resetDueDate(Date date);

    /**
     * A new start and due date.
     */
    void updateDueDates(Date startDate, Date dueDate);

    Calendar getEmptyCalendar();
  }
}
