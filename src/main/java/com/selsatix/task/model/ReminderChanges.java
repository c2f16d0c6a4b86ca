package com.selsatix.task.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The default reminders chosen in the default reminder dialog, as trigger strings: those for a
 * task with a due time and those for an all-day task.
 */
public final class ReminderChanges {

  public final List<String> dueTimeSelections;
  public final List<String> allDaySelections;

  public ReminderChanges(List<String> dueTimeSelections, List<String> allDaySelections) {
    this.dueTimeSelections = dueTimeSelections;
    this.allDaySelections = allDaySelections;
  }

  /** A null list stands for no reminders. */
  public static ReminderChanges of(List<String> dueTimeSelected, List<String> allDaySelected) {
    return new ReminderChanges(
        dueTimeSelected == null ? new ArrayList<String>() : dueTimeSelected,
        allDaySelected == null ? new ArrayList<String>() : allDaySelected);
  }
}
