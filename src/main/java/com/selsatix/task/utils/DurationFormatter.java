package com.selsatix.task.utils;

import java.util.Locale;

/**
 * Formats the numbers that statistics rows show, such as a rate in percent, with one decimal
 * ("12.5"), matching the "0.0%" that ViewUtils shows for a zero rate.
 */
public class DurationFormatter {

  public static String format(float value) {
    return String.format(Locale.US, "%.1f", value);
  }
}
