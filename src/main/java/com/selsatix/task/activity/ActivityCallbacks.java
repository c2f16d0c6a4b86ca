package com.selsatix.task.activity;

/**
 * What the calendar date-setting screen's activity and presenter share.
 */
public final class ActivityCallbacks {

  private ActivityCallbacks() {
  }

  public interface Callback {
  }
}
