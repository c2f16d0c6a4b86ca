package com.selsatix.task.eventbus;

/**
 * Posted when the tablet's panes settled in a new view mode (1 task, 2 task list, 3 task full
 * screen).
 */
public class ViewModeChangedEvent {

  public final int viewMode;

  public ViewModeChangedEvent(int viewMode) {
    this.viewMode = viewMode;
  }
}
