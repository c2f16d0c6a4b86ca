package com.selsatix.task.view;

/**
 * The calendar of the date-setting screen; its Callback is what the calendar reports to.
 */
public final class CalendarSetLayout {

  private CalendarSetLayout() {
  }

  public interface Callback {
  }
}
