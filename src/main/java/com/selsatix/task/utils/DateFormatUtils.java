package com.selsatix.task.utils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Dates as the user reads them, in the device's locale.
 */
public final class DateFormatUtils {

  private DateFormatUtils() {
  }

  /** The day of this time, e.g. "Mar 5, 2024". */
  public static String formatDate(long time) {
    return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(time));
  }
}
