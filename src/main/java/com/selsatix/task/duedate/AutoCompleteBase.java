/*
 * Drives a trigger-character autocomplete popup for an EditText, where subclasses supply the
 * popup, the trigger character, the items, the trigger search and each item's text. Edits enter
 * through onInput or filterAndShow. These find the trigger before the edit point, cut out the
 * query and filter the items case-insensitively, then show, refresh or dismiss the popup.
 * findTrigger stores the token range in triggerIndex and queryEnd, and the popup listener passes
 * those fields to itemSelectCallback when an item is picked.
 */
package com.selsatix.task.duedate;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.selsatix.task.controller.ListPopupPresenter;
import com.selsatix.task.keyboard.KeyboardVisibilityHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class AutoCompleteBase<T> {
  private Activity activity;
  
  public final ListPopupPresenter<T> popup;
  private final char triggerChar;

  protected List<T> items = new ArrayList<T>();
  public SelectCallback itemSelectCallback = NoOpCallback.INSTANCE;

  /**
   * Stays false until the first trigger match. After that, setItems re-runs only when a fresh
   * trigger character is typed more than 500 ms after the last refresh.
   */
  private boolean needsReset = false;
  /**
   * Token range of the current query: the trigger offset and one past the last queried character,
   * both reset to 0 when no trigger is found.
   */
  int triggerIndex, queryEnd;

  private long lastShowTime = -1;

  protected abstract ListPopupPresenter<T> createPopup(Activity activity);
  protected abstract int indexOfTrigger(CharSequence constraint, int lastCharOffset);
  protected abstract char getTriggerChar();
  protected abstract void setItems(List<T> items);
  protected abstract String itemToString(T item);

  public final List<T> getItems() {
    return new ArrayList<T>(items);
  }

  public AutoCompleteBase(Activity activity) {
    this.activity = activity;
    popup = createPopup(activity);
    triggerChar = getTriggerChar();
  }

  /**
   * Does nothing while the soft keyboard is hidden. It passes no item list, so filtering falls
   * back to the stored items.
   */
  public final boolean onInput(CharSequence input, int start, int count, EditText editText) {
    if (!KeyboardVisibilityHelper.isKeyboardVisible(activity)) {
      return false;
    }
    return filterAndShow(input, start, count, editText, false, null);
  }

  public final boolean filterAndShow(CharSequence s, int start, int count, EditText editText,
                                     boolean atCursor, List<T> items) {
    // Example: typing 'o' after 'buy #w' gives start 6 and count 1, so queryEnd is 7 and the
    // trigger search starts at offset 6.
    final int queryEnd = start + count;
    if (findTrigger(s, queryEnd - 1)) {
      final String query = extractQuery(s, queryEnd);
      final long now = System.currentTimeMillis();
      // The first match always refreshes the items. Later matches refresh only if the inserted
      // text starts with the trigger and more than 500 ms have passed, so quick repeats reuse the
      // current items.
      if (!needsReset || (count > 0 && start < s.length() &&
          triggerChar == s.charAt(start) && (now - lastShowTime) > 500)) {
        setItems(this.items);
        needsReset = true;
        lastShowTime = now;
      }

      List<T> filtered = filterItems(query, items);

      // Called before the popup changes, even when nothing matched.
      onQueryChanged(query, filtered);

      if (filtered.size() > 0) {
        if (popup.isShowing()) {
          popup.setItems(filtered);
        } else {
          showPopup(filtered, editText, triggerIndex, atCursor);
        }
        return true;
      } else {
        popup.dismiss();
      }
    } else {
      popup.dismiss();
    }
    return false;
  }

  protected void onQueryChanged(String query, List<T> filtered) {
  }

  /**
   * Searches backwards from queryEnd, so the query keeps the trigger: 'buy #wo' with queryEnd 7
   * gives '#wo'.
   */
  private String extractQuery(CharSequence s, int queryEnd) {
    final String string = s.toString();
    return string.substring(string.lastIndexOf(triggerChar, queryEnd), queryEnd);
  }

  /**
   * Empty text or an out-of-range index returns false without touching the fields. On a trigger
   * miss, it dismisses the popup and zeroes the range.
   */
  private boolean findTrigger(CharSequence constraint, int index) {
    if (TextUtils.isEmpty(constraint) || index < 0 || index >= constraint.length()) {
      return false;
    }
    triggerIndex = indexOfTrigger(constraint, index);
    final boolean trigger = triggerIndex >= 0;
    if (triggerIndex < 0) {
      popup.dismiss();
      triggerIndex = queryEnd = 0;
    } else {
      queryEnd = index + 1;
    }
    return trigger;
  }

  private void showPopup(final List<T> items, final EditText editText, int triggerIndex, final boolean atCursor) {
    this.triggerIndex = triggerIndex;

    // Reads triggerIndex and queryEnd when the item is picked, so the range reported is the one
    // from the latest findTrigger call, not from when the popup opened.
    final ListPopupPresenter.ItemSelectListener listener = new ListPopupPresenter.ItemSelectListener() {
      @Override public void onItemSelected(Object item) {
        itemSelectCallback.onSelect(editText, item, AutoCompleteBase.this.triggerIndex, queryEnd);
      }
    };

    // Anchored mode shows at the trigger's line, moved to screen y; otherwise only a horizontal
    // offset is set. Both show calls are posted to the view's message queue.
    if (atCursor) {
      int[] location = new int[2];
      editText.getLocationOnScreen(location);

      final Rect rect = new Rect();
      computeAnchorRect(editText, rect);
      rect.offset(0, location[1]);
      editText.post(new Runnable() {
        @Override
        public void run() {
          popup.showAtAnchor(editText, rect, items, listener);
        }
      });
    } else {
      popup.offsetX = computeAnchorOffset(editText);

      editText.post(new Runnable() {
        @Override
        public void run() {
          popup.show(editText, items, listener);
        }
      });
    }
  }

  /**
   * Uses the bounds of the line holding the last trigger at or before the cursor. The rect is
   * shifted right by the trigger's x plus one text size plus the view's window x, and up by the
   * scroll. Example: a trigger at x 120 with text size 40 and window x 16 shifts it right by 176.
   */
  private void computeAnchorRect(TextView anchorView, final Rect rect) {
    // Anchor to the last trigger character before the cursor
    final int selectionIndex = anchorView.getSelectionStart();
    final Layout layout = anchorView.getLayout();
    // There is no layout before the view is measured, so the rect stays empty.
    if (layout == null) {
      return;
    }
    final int index = anchorView.getText().toString().lastIndexOf(triggerChar,selectionIndex);
    final int line = layout.getLineForOffset(index);
    layout.getLineBounds(line, rect);
    final float leftPosition = layout.getPrimaryHorizontal(index) + anchorView.getTextSize();
    final int[] locationInWindow = new int[2];
    anchorView.getLocationInWindow(locationInWindow);
    rect.offset((int) leftPosition + locationInWindow[0],
        -anchorView.getScrollY());
  }

  private int computeAnchorOffset(TextView anchorView) {
    final int selectionIndex = anchorView.getSelectionStart();
    final Layout layout = anchorView.getLayout();
    if (layout == null) {
      return 0;
    }
    final int index = anchorView.getText().toString().lastIndexOf(triggerChar,selectionIndex);
    return (int) layout.getPrimaryHorizontal(index);
  }

  /**
   * Matching is a case-insensitive substring test with every trigger character removed from the
   * query: '#Wo' keeps 'Work' and 'two' but not 'Wall'. A null or empty list argument falls back
   * to the stored items. Null items and null strings are skipped, and a new list is always
   * returned.
   */
  private List<T> filterItems(CharSequence constraint, List<T> items) {
    constraint = constraint.toString().toLowerCase();
    String filterString = constraint.toString().replace(String.valueOf(getTriggerChar()), "");

    List<T> filterItems = items != null && items.size() > 0 ? items : this.items;

    if (!TextUtils.isEmpty(constraint)) {
      List<T> keepList = new ArrayList<>(filterItems);

      final int count = keepList.size();
      final ArrayList<T> newArray = new ArrayList<T>(count);

      for (int i = 0; i < count; i++) {
        T item = keepList.get(i);

        if (item != null) {
          final String value = itemToString(item);
          if (value != null && value.toLowerCase().contains(filterString)) {
              newArray.add(item);
          }
        }
      }

      return newArray;
    } else {
      return new ArrayList<T>(filterItems);
    }
  }

  public interface SelectCallback {
    /**
     * Will be called when an item is selected
     * @param textView the text view
     * @param data the object corresponding to the selected item
     * @param start the start offset of the token to be replaced
     * @param end the end offset of the token to be replaced
     */
    void onSelect(EditText textView, Object data, int start, int end);
  }

  static final class NoOpCallback implements SelectCallback {
    public final static SelectCallback INSTANCE = new NoOpCallback();
    @Override
    public void onSelect(EditText textView, Object data, int start, int end) {}
    private NoOpCallback() {}
  }
}
