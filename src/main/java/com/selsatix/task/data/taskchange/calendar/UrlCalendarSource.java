package com.selsatix.task.data.taskchange.calendar;

import com.selsatix.task.data.view.ViewKey;

/**
 * The sidebar row of a calendar subscribed by its URL.
 */
public final class UrlCalendarSource extends CalendarSource {

  public UrlCalendarSource(ViewKey viewMode, int count) {
    super(viewMode, count);
  }
}
