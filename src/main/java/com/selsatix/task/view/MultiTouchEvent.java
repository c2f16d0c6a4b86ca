package com.selsatix.task.view;

import android.view.MotionEvent;

/**
 * A touch event read pointer by pointer: the action with its pointer index bits, and the position
 * of the first or of the given pointer.
 */
public final class MultiTouchEvent {

  private final MotionEvent event;

  private MultiTouchEvent(MotionEvent event) {
    this.event = event;
  }

  public static MultiTouchEvent wrap(MotionEvent event) {
    return new MultiTouchEvent(event);
  }

  public int getAction() {
    return event.getAction();
  }

  public float getX() {
    return event.getX();
  }

  public float getY() {
    return event.getY();
  }

  public float getX(int pointerIndex) {
    return event.getX(pointerIndex);
  }

  public float getY(int pointerIndex) {
    return event.getY(pointerIndex);
  }
}
