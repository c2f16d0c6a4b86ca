package com.selsatix.task.utils;

import java.util.Calendar;

/**
 * The days of one month laid out in a grid of weeks (rows) and weekdays (columns), the first
 * column being startWeekday (a Calendar.DAY_OF_WEEK).
 */
public class MonthBase {

  protected final int startWeekday;
  protected int daysInMonth;
  protected int daysInPrevMonth;
  // cells before day 1 in the first row
  protected int dayOffset;
  private final Calendar calendar;

  public MonthBase(int year, int month, int startWeekday) {
    this.startWeekday = startWeekday;
    calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(year, month, 1);
    daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    calendar.add(Calendar.MONTH, -1);
    daysInPrevMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    calendar.add(Calendar.MONTH, 1);
    int offset = calendar.get(Calendar.DAY_OF_WEEK) - startWeekday;
    if (offset < 0) {
      offset += 7;
    }
    dayOffset = offset;
  }

  public int getYear() {
    return calendar.get(Calendar.YEAR);
  }

  public int getMonth() {
    return calendar.get(Calendar.MONTH);
  }

  /** The day of month shown in a cell; cells outside the month show the previous or next month's days. */
  public int getDayOfWeek(int row, int col) {
    if (row == 0 && col < dayOffset) {
      return daysInPrevMonth + col - dayOffset + 1;
    }
    int day = 7 * row + col - dayOffset + 1;
    return day > daysInMonth ? day - daysInMonth : day;
  }

  public int getWeekRow(int dayOfMonth) {
    return (dayOfMonth + dayOffset - 1) / 7;
  }

  public int getWeekdayIndex(int dayOfMonth) {
    return (dayOfMonth + dayOffset - 1) % 7;
  }

  public boolean isCurrentMonthCell(int row, int col) {
    if (row < 0 || col < 0 || row > 5 || col > 6) {
      return false;
    }
    if (row == 0 && col < dayOffset) {
      return false;
    }
    return 7 * row + col - dayOffset + 1 <= daysInMonth;
  }
}
