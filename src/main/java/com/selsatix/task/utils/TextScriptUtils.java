package com.selsatix.task.utils;

/**
 * Tells which writing system a text is in.
 */
public final class TextScriptUtils {

  private TextScriptUtils() {
  }

  /**
   * Whether the text holds Chinese, Japanese or Korean characters, which are written without
   * spaces between words.
   */
  public static boolean isCjkText(String text) {
    if (text == null) {
      return false;
    }
    for (int i = 0; i < text.length(); ) {
      int codePoint = text.codePointAt(i);
      Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
      if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
          || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL) {
        return true;
      }
      i += Character.charCount(codePoint);
    }
    return false;
  }
}
