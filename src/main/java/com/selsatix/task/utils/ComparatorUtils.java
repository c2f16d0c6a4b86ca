package com.selsatix.task.utils;

import java.util.Comparator;

/**
 * Comparators the statistics share.
 */
public final class ComparatorUtils {

  /** Day keys written yyyyMMdd: their text order is their date order. */
  public static final Comparator<String> DATE_KEY_COMPARATOR = new Comparator<String>() {
    @Override
    public int compare(String a, String b) {
      return a.compareTo(b);
    }
  };

  private ComparatorUtils() {
  }
}
