package com.selsatix.task.eventbus;

/**
 * Asks the main screen to close (action 0) or open (action 1) its end drawer.
 */
public class EndDrawerEvent {

  public final int action;

  public EndDrawerEvent(int action) {
    this.action = action;
  }
}
