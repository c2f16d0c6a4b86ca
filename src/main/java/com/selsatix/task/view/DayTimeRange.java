package com.selsatix.task.view;

import android.text.format.Time;

import java.util.TimeZone;

/**
 * The span an item covers in the calendar grid: whole days (Julian days, both ends included) for
 * an all-day item, or an instant range in millis for a timed one, with the days it touches in the
 * given zone.
 */
public final class DayTimeRange {

  private final boolean allDay;
  private final int startDay;
  private final int endDay;
  private final long startMillis;
  private final long endMillis;
  private final TimeZone timeZone;

  private DayTimeRange(TimeZone timeZone, boolean allDay, int startDay, int endDay,
      long startMillis, long endMillis) {
    this.timeZone = timeZone;
    this.allDay = allDay;
    this.startDay = startDay;
    this.endDay = endDay;
    this.startMillis = startMillis;
    this.endMillis = endMillis;
  }

  /** Whole days from startDay to endDay; the millis are the starts of those days in the zone. */
  public static DayTimeRange of(TimeZone timeZone, int startDay, int endDay) {
    return new DayTimeRange(timeZone, true, startDay, endDay, startOfDay(timeZone, startDay),
        startOfDay(timeZone, endDay));
  }

  /** The instants from startMillis to endMillis, with their days in the zone. */
  public static DayTimeRange of(TimeZone timeZone, long startMillis, long endMillis) {
    return new DayTimeRange(timeZone, false, julianDay(timeZone, startMillis),
        julianDay(timeZone, endMillis), startMillis, endMillis);
  }

  private static int julianDay(TimeZone timeZone, long millis) {
    return Time.getJulianDay(millis, timeZone.getOffset(millis) / 1000L);
  }

  private static long startOfDay(TimeZone timeZone, int julianDay) {
    Time time = new Time(timeZone.getID());
    time.setJulianDay(julianDay);
    return time.toMillis(true);
  }

  public boolean isAllDay() {
    return allDay;
  }

  public int getStartDay() {
    return startDay;
  }

  public int getEndDay() {
    return endDay;
  }

  public long getStartMillis() {
    return startMillis;
  }

  public long getEndMillis() {
    return endMillis;
  }

  /** The minute of the day it starts at in its zone; 0 for whole days. */
  public int getStartTime() {
    return allDay ? 0 : minuteOfDay(startMillis);
  }

  /** The minute of the day it ends at in its zone; 0 for whole days. */
  public int getEndTime() {
    return allDay ? 0 : minuteOfDay(endMillis);
  }

  private int minuteOfDay(long millis) {
    Time time = new Time(timeZone.getID());
    time.set(millis);
    return time.hour * 60 + time.minute;
  }
}
