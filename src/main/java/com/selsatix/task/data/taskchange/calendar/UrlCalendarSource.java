package com.selsatix.task.data.taskchange.calendar;

import com.selsatix.task.data.view.ViewKey;

/**
 * The sidebar row of a calendar subscribed by its URL.
 */
public final class UrlCalendarSource extends CalendarSource {

  private final ViewKey viewMode;
  private final int count;

  public UrlCalendarSource(ViewKey viewMode, int count) {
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
