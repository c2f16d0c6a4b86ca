/*
 * Maps each cell of a month grid (row, column) to a day and tests it against today, the selected
 * day and a selected range. Each test turns the cell into a julian day, so cells that spill into
 * the previous or next month compare correctly.
 */
package com.selsatix.task.utils;

import android.text.format.Time;

/**
 * A month grid with the selected day (time), today and a selected range of days.
 */
public class CalendarCursor extends MonthBase {

  // the selected day
  public Time time;
  // the selected range, as julian days; -1 for none
  public int rangeStartJulianDay = -1;
  public int rangeEndJulianDay = -1;

  public CalendarCursor(int year, int month, int startWeekday) {
    super(year, month, startWeekday);
  }

  public int getDayOfMonth(int row, int col) {
    return getDayOfWeek(row, col);
  }

  public boolean isInMonth(int row, int col) {
    return isCurrentMonthCell(row, col);
  }

  public boolean isToday(int row, int col) {
    Time today = new Time();
    today.setToNow();
    return isDay(row, col, today);
  }

  public boolean isSelected(int row, int col) {
    return time != null && isDay(row, col, time);
  }

  public boolean isRangeDay(int row, int col) {
    if (rangeStartJulianDay < 0) {
      return false;
    }
    int julianDay = getJulianDay(row, col);
    // Both ends are included; a start of 10 and an end of 12 match three days.
    return julianDay >= rangeStartJulianDay && julianDay <= rangeEndJulianDay;
  }

  private boolean isDay(int row, int col, Time day) {
    // Normalizing fills the fields, including gmtoff, that the julian-day conversion reads; it
    // changes the passed Time itself.
    day.normalize(true);
    return getJulianDay(row, col) == Time.getJulianDay(day.toMillis(true), day.gmtoff);
  }

  private int getJulianDay(int row, int col) {
    Time t = new Time();
    t.set(1, getMonth(), getYear());
    // Counts from the 1st, less the grid's dayOffset; row 1, column 2 with dayOffset 3 gives
    // monthDay 7, and normalize rolls values outside the month into its neighbours.
    t.monthDay += 7 * row + col - dayOffset;
    t.normalize(true);
    return Time.getJulianDay(t.toMillis(true), t.gmtoff);
  }
}
