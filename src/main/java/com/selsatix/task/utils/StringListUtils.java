package com.selsatix.task.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Keeps a list of strings in one text column, separated by commas.
 */
public final class StringListUtils {

  private StringListUtils() {
  }

  /**
   * The items separated by ",", for example ["a", "b"] gives "a,b".
   */
  public static String join(List<String> list) {
    return TextUtils.join(",", list);
  }

  /**
   * The items of text between the separators, as a new list; null or empty text gives an empty
   * list.
   */
  public static List<String> split(String text, String separator) {
    if (TextUtils.isEmpty(text)) {
      return new ArrayList<>();
    }
    return new ArrayList<>(Arrays.asList(text.split(Pattern.quote(separator))));
  }
}
