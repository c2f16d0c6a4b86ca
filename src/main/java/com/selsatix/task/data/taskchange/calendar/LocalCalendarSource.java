package com.selsatix.task.data.taskchange.calendar;

import com.selsatix.task.data.view.ViewKey;

/**
 * The sidebar row of a calendar of the device (the system calendar's provider).
 */
public final class LocalCalendarSource extends CalendarSource {

  private final ViewKey viewMode;
  private final int count;

  public LocalCalendarSource(ViewKey viewMode, int count) {
    this.viewMode = viewMode;
    this.count = count;
  }

  @Override
  public ViewKey getViewMode() {
    return viewMode;
  }

  @Override
  public int getCount() {
    return count;
  }
}
