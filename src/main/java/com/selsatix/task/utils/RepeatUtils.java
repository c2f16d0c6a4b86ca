package com.selsatix.task.utils;

import android.text.TextUtils;

import com.google.ical.compat.javautil.DateIterator;
import com.google.ical.compat.javautil.DateIteratorFactory;
import com.selsatix.task.data.CalendarEvent;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

/**
 * Repeat helpers over RFC 2445 rules ("RRULE:FREQ=WEEKLY;BYDAY=TU").
 */
public final class RepeatUtils {

  private RepeatUtils() {
  }

  /**
   * The first occurrence of the event's repeat rule after its current start, or null when the
   * rule cannot be read or the series has ended. The series is counted from repeatFirstDate (the
   * start when that is unset), in the event's time zone; all-day events, stored at local
   * midnight, use the device's zone.
   */
  public static Date getNextRepeatDate(CalendarEvent event) {
    Date dueStart = event.getDueStart();
    Date seriesStart = event.getRepeatFirstDate() != null ? event.getRepeatFirstDate() : dueStart;
    TimeZone timeZone = event.isAllDay() || TextUtils.isEmpty(event.getTimeZone())
        ? TimeZone.getDefault() : TimeZone.getTimeZone(event.getTimeZone());
    // The iterator reads the start's UTC fields as wall time in the zone, so the start is shifted
    // by the zone's offset; the dates it returns are real instants.
    Date wallStart = new Date(seriesStart.getTime() + timeZone.getOffset(seriesStart.getTime()));
    DateIterator iterator;
    try {
      iterator = DateIteratorFactory.createDateIterator(event.getRepeatFlag(), wallStart, timeZone, false);
    } catch (ParseException e) {
      return null;
    }
    while (iterator.hasNext()) {
      Date date = iterator.next();
      if (date.after(dueStart)) {
        return date;
      }
    }
    return null;
  }
}
