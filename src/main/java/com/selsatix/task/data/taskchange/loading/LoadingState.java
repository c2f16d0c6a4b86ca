package com.selsatix.task.data.taskchange.loading;

import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.service.CalendarEventService;

/**
 * What a count adds for the calendar events the list shows beside its tasks: the events of the
 * days in [startDay, endDay) from today, while events are loaded (loading) and the calendar list
 * is on. reset() drops the events counted before, so the next count reads them afresh.
 */
public class LoadingState {
  public boolean loading;

  private CalendarEventService eventService;

  public void reset() {
    eventService = null;
  }

  public int getPadding(int startDay, int endDay) {
    if (!loading || !PreferencesHelper.getInstance().isCalendarListTabEnabled()) {
      return 0;
    }
    if (eventService == null) {
      eventService = new CalendarEventService();
    }
    return eventService.getCalendarEvents(startDay, endDay).size();
  }
}
