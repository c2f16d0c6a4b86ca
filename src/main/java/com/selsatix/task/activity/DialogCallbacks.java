package com.selsatix.task.activity;

/**
 * What the dialogs of the calendar date-setting screen report to.
 */
public final class DialogCallbacks {

  private DialogCallbacks() {
  }

  public interface Callback {
  }
}
