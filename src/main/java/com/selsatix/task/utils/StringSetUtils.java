package com.selsatix.task.utils;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores a set of strings (filter sids, tag names) in one preference value, comma separated.
 */
public final class StringSetUtils {

  private static final String SEPARATOR = ",";

  private StringSetUtils() {
  }

  /**
   * A null or empty set gives "".
   */
  public static String setToString(Set<String> set) {
    if (set == null || set.isEmpty()) {
      return "";
    }
    return TextUtils.join(SEPARATOR, set);
  }

  /**
   * A null or empty string gives an empty set; empty parts are skipped.
   */
  public static Set<String> stringToSet(String value) {
    Set<String> set = new HashSet<>();
    if (TextUtils.isEmpty(value)) {
      return set;
    }
    for (String part : value.split(SEPARATOR)) {
      if (!TextUtils.isEmpty(part)) {
        set.add(part);
      }
    }
    return set;
  }
}
