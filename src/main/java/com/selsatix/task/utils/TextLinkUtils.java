package com.selsatix.task.utils;

import android.text.style.URLSpan;
import android.widget.EditText;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The kinds of links found in the text of a task, and the listener that editors tell about the
 * link under the caret.
 */
public final class TextLinkUtils {

  public static final int LINK_TYPE_PHONE = 1;
  public static final int LINK_TYPE_EMAIL = 2;
  /**
   * A link whose URL holds none of the keys of {@link #LinkTypeMap}: a web address.
   */
  public static final int LINK_TYPE_WEB = 5;

  /**
   * The link type by a part of the link's URL; the first key the URL contains decides.
   */
  public static final Map<String, Integer> LinkTypeMap = new LinkedHashMap<>();

  static {
    LinkTypeMap.put("tel:", LINK_TYPE_PHONE);
    LinkTypeMap.put("mailto:", LINK_TYPE_EMAIL);
  }

  private TextLinkUtils() {
  }

  /**
   * Told when the caret rests on one link of an editor, and when the selection moves off it.
   */
  public interface AutoLinkListener {
    void onAutoLinkSpan(EditText editText, int linkType, URLSpan span);

    void onLinkSelectionChanged();
  }
}
