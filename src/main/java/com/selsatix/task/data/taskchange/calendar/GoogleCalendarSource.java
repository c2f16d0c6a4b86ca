package com.selsatix.task.data.taskchange.calendar;

import com.selsatix.task.data.view.ViewKey;

/**
 * The sidebar row of a Google calendar the user's account is bound to.
 */
public final class GoogleCalendarSource extends CalendarSource {

  public GoogleCalendarSource(ViewKey viewMode, int count) {
    super(viewMode, count);
  }
}
