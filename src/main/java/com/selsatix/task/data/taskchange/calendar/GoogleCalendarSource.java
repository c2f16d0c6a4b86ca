package com.selsatix.task.data.taskchange.calendar;

import com.selsatix.task.data.view.ViewKey;

/**
 * The sidebar row of a Google calendar the user's account is bound to.
 */
public final class GoogleCalendarSource extends CalendarSource {

  private final ViewKey viewMode;
  private final int count;

  public GoogleCalendarSource(ViewKey viewMode, int count) {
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
