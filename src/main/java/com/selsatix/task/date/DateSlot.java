package com.selsatix.task.date;

import android.text.format.Time;

import java.util.TimeZone;

/**
 * One instant placed on the calendar of the device's time zone, as the grid lays items out by
 * day: a {@link Time} that is set from millis and keeps the zone offset of that instant. A slot
 * number is the Julian day of an instant in a zone.
 */
public class DateSlot extends Time {

  /** The zone's offset from UTC in seconds at the set instant, as of the last {@link #update()}. */
  public long gmtOffset;

  public void setMillis(long millis) {
    set(millis);
  }

  /** Normalizes the fields after a change and takes the zone offset of the instant. */
  public void update() {
    normalize(true);
    gmtOffset = gmtoff;
  }

  public long getMillis(boolean ignoreDst) {
    return toMillis(ignoreDst);
  }

  /** The Julian day of the instant in the zone, the index of its day in the grid. */
  public static int getSlot(long millis, TimeZone timeZone) {
    return getJulianDay(millis, timeZone.getOffset(millis) / 1000L);
  }
}
