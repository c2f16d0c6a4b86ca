package com.selsatix.task.data.taskchange.calendar;

import com.selsatix.task.data.view.ViewKey;

/**
 * The sidebar row of all events: the events of every calendar shown.
 */
public final class AllEventsSource extends CalendarSource {

  public AllEventsSource(ViewKey viewMode, int count) {
    super(viewMode, count);
  }
}
