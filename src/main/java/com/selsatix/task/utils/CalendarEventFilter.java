package com.selsatix.task.utils;

import com.selsatix.task.data.CalendarEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the calendar events that fall into a range of days counted from today.
 */
public final class CalendarEventFilter {

  private CalendarEventFilter() {
  }

  /**
   * The events that overlap the range from the start of day startDay to the start of day endDay
   * (0 is today, 1 tomorrow, ...), in their incoming order, as a new list. An event without a
   * start is left out; an event without an end counts as ending when it starts. A null list gives
   * an empty list.
   */
  public static List<CalendarEvent> filterByRange(List<CalendarEvent> events, int startDay, int endDay) {
    List<CalendarEvent> result = new ArrayList<>();
    if (events == null || events.isEmpty()) {
      return result;
    }
    long rangeStart = DateUtils.getDayStartDate(startDay).getTime();
    long rangeEnd = DateUtils.getDayStartDate(endDay).getTime();
    for (CalendarEvent event : events) {
      if (event.getDueStart() == null) {
        continue;
      }
      long start = event.getDueStart().getTime();
      long end = event.getDueEnd() == null ? start : event.getDueEnd().getTime();
      // An event that starts and ends at the same moment belongs to the range it starts in.
      if (start < rangeEnd && (end > rangeStart || (end == start && start >= rangeStart))) {
        result.add(event);
      }
    }
    return result;
  }
}
