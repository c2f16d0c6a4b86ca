package com.selsatix.task.upgrade;

/**
 * Posted on the EventBus while a Pro purchase runs: 0 started, 100 paid, 101 failed (with the
 * message to show), 1 ended.
 */
public final class PayResultEvent {
  public final int status;
  public final String message;

  public PayResultEvent(int status, String message) {
    this.status = status;
    this.message = message;
  }
}
