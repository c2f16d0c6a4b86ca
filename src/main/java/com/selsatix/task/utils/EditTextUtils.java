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
}
