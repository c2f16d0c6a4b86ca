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

  /** A timer's time as minutes and seconds, e.g. 1500000 ms as "25:00". */
  public static String formatDuration(long millis) {
    long seconds = millis / 1000;
    return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
  }
}
