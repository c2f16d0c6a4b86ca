package com.selsatix.task.utils;

/**
 * Null-safe comparisons of entity keys.
 */
public final class CompareUtils {

  private CompareUtils() {
  }

  /**
   * Whether two ids are the same; two missing ids are the same, a missing and a present one are
   * not.
   */
  public static boolean isSameId(Long lhs, Long rhs) {
    if (lhs == null || rhs == null) {
      return lhs == rhs;
    }
    return lhs.longValue() == rhs.longValue();
  }
}
