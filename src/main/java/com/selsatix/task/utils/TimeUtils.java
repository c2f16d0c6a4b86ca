package com.selsatix.task.utils;

/**
 * Times of day in their "HH:mm" text.
 */
public final class TimeUtils {

  private TimeUtils() {
  }

  /**
   * "09:30" gives {9, 30}.
   */
  public static int[] parseTimeToArray(String time) {
    String[] parts = time.split(":");
    return new int[] {Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
  }
}
