package com.selsatix.task.data.taskchange.calendar;

import com.selsatix.task.data.view.ViewKey;

/**
 * The sidebar row of all events: the events of every calendar shown.
 */
public final class AllEventsSource extends CalendarSource {

  private final ViewKey viewMode;
  private final int count;

  public AllEventsSource(ViewKey viewMode, int count) {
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
