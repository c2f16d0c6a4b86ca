package com.selsatix.task.activity;

/**
 * Layout values of the checklist rows of the task detail.
 */
public final class ChecklistLayoutHelper {

  private ChecklistLayoutHelper() {
  }

  /**
   * The padding of a checklist item's date view in one state (collapsed or expanded), in pixels.
   */
  public static final class DatePadding {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public DatePadding(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
    }
  }
}
