package com.selsatix.task.utils;

/**
 * The priority levels of a task (0 none, 1 low, 3 medium, 5 high) as indexes 0 to 3, the order of
 * the four checkbox bitmaps of ThemeUtils.getCheckboxOffBitmaps.
 */
public final class PriorityUtils {

  private PriorityUtils() {
  }

  /** 5 and above high (3), 3 medium (2), 1 low (1), anything else none (0). */
  public static int getPriorityIndex(int priority) {
    if (priority >= 5) {
      return 3;
    } else if (priority >= 3) {
      return 2;
    } else if (priority >= 1) {
      return 1;
    }
    return 0;
  }
}
