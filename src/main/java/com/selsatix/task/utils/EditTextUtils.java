package com.selsatix.task.utils;

import android.text.util.Linkify;
import android.widget.EditText;

/**
 * Helpers for the app's text editors.
 */
public final class EditTextUtils {

  private EditTextUtils() {
  }

  /**
   * Finds the links of the edited text again after a change: web addresses, e-mail addresses and
   * phone numbers become URLSpans, and spans of text that is no longer a link are dropped. The
   * text is changed in place, so the caret stays.
   */
  public static void refreshEditText(EditText editText) {
    Linkify.addLinks(editText,
        Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
  }

  /**
   * The index of the last tag marker ('#' or its fullwidth form) before end that starts a tag:
   * at the start of the text or after whitespace; -1 when there is none.
   */
  public static int findTagStart(String text, int end) {
    for (int i = Math.min(end, text.length()) - 1; i >= 0; i--) {
      if (isTagStartAt(text, i) && (i == 0 || Character.isWhitespace(text.charAt(i - 1)))) {
        return i;
      }
    }
    return -1;
  }

  /** Whether the character at index is a tag marker, '#' or its fullwidth form. */
  public static boolean isTagStartAt(CharSequence text, int index) {
    if (index < 0 || index >= text.length()) {
      return false;
    }
    char c = text.charAt(index);
    return c == '#' || c == '\uFF03';
  }
}
