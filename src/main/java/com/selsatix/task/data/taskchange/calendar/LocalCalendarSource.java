package com.selsatix.task.data.taskchange.calendar;

import com.selsatix.task.data.view.ViewKey;

/**
 * The sidebar row of a calendar of the device (the system calendar's provider).
 */
public final class LocalCalendarSource extends CalendarSource {

  public LocalCalendarSource(ViewKey viewMode, int count) {
    super(viewMode, count);
  }
}
