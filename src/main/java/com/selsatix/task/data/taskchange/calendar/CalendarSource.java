package com.selsatix.task.data.taskchange.calendar;

import com.selsatix.task.data.view.ViewKey;

/**
 * A calendar row of the sidebar (a local, subscribed or Google calendar, or all events): the view
 * it opens and the number of its events.
 */
public abstract class CalendarSource {

  private final ViewKey viewMode;
  private final int count;

  protected CalendarSource(ViewKey viewMode, int count) {
    this.viewMode = viewMode;
    this.count = count;
  }

  /**
   * The key of the view that shows the calendar's events.
   */
  public ViewKey getViewMode() {
    return viewMode;
  }

  /**
   * The number of events the row shows.
   */
  public int getCount() {
    return count;
  }

  /**
   * True when the main screen shows this calendar.
   */
  public boolean matches(ViewKey viewKey) {
    return getViewMode().equals(viewKey);
  }
}
