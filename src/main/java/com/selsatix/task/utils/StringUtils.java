package com.selsatix.task.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Null-safe string tests, number parsing with a fallback, and small text transforms.
 */
public final class StringUtils {

  private StringUtils() {
  }

  /**
   * True when the text typed (count characters from start) holds no line break: an input of one
   * line takes it as it is.
   */
  public static boolean checkInputText(CharSequence text, int start, int count) {
    for (int i = start; i < start + count && i < text.length(); i++) {
      if (text.charAt(i) == '\n') {
        return false;
      }
    }
    return true;
  }

  public static boolean isEmpty(CharSequence text) {
    return text == null || text.length() == 0;
  }

  public static boolean isNotEmpty(CharSequence text) {
    return !isEmpty(text);
  }

  /**
   * Empty, or white space only.
   */
  public static boolean isBlank(CharSequence text) {
    if (text == null) {
      return true;
    }
    for (int i = 0; i < text.length(); i++) {
      if (!Character.isWhitespace(text.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  public static boolean isNotBlank(CharSequence text) {
    return !isBlank(text);
  }

  public static String emptyIfNull(String text) {
    return text == null ? "" : text;
  }

  /**
   * The number in the text, or 0 when the text is null or not a whole number.
   */
  public static long parseLongOrDefault(String text) {
    if (text == null) {
      return 0L;
    }
    try {
      return Long.parseLong(text.trim());
    } catch (NumberFormatException e) {
      return 0L;
    }
  }

  /**
   * The number in the text, or defaultValue when the text is null or not a whole number.
   */
  public static int parseIntOrDefault(String text, int defaultValue) {
    if (text == null) {
      return defaultValue;
    }
    try {
      return Integer.parseInt(text.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static int parseIntOrMinusOne(String text) {
    return parseIntOrDefault(text, -1);
  }

  /**
   * The text with its first letter in upper case; null and empty text come back as they are.
   */
  public static String capitalize(String text) {
    if (isEmpty(text)) {
      return text;
    }
    return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
  }

  /**
   * The name of a bound account's site as shown: its host without the domain ending, with a
   * capital letter ("google.com" gives "Google"); null and empty text come back as they are.
   */
  public static String getSiteName(String site) {
    if (isEmpty(site)) {
      return site;
    }
    int dot = site.indexOf('.');
    return capitalize(dot > 0 ? site.substring(0, dot) : site);
  }

  /**
   * Whether the text holds the part, ignoring case; false when either is null.
   */
  public static boolean containsIgnoreCase(String text, String part) {
    if (text == null || part == null) {
      return false;
    }
    return text.toLowerCase(Locale.getDefault()).contains(part.toLowerCase(Locale.getDefault()));
  }

  /**
   * The text trimmed and in lower case, so that texts differing only in case and outer spaces
   * become equal; null stays null.
   */
  public static String normalize(String text) {
    return text == null ? null : text.trim().toLowerCase(Locale.US);
  }

  /**
   * Whether both lists hold the same strings, in any order; a null list is an empty one.
   */
  public static boolean isSameList(List<String> lhs, List<String> rhs) {
    List<String> left = lhs == null ? new ArrayList<String>() : new ArrayList<>(lhs);
    List<String> right = rhs == null ? new ArrayList<String>() : new ArrayList<>(rhs);
    if (left.size() != right.size()) {
      return false;
    }
    Collections.sort(left);
    Collections.sort(right);
    return left.equals(right);
  }
}
