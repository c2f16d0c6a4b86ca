/*
 * An editable text view that continues " - " list items when Enter is pressed inside one, keeps a
 * history of edit records, and reports link spans under the caret to an auto-link listener. The
 * constructor installs an AutoLinkWatcher as a text listener. Its beforeTextChanged and
 * onTextChanged capture the old text and the changed range, and afterTextChanged then uses them to
 * set the paragraph state, rewrite list lines and append an EditRecord. Selection, touch and
 * scroll callbacks call updateLinkSelection or the listener's onLinkSelectionChanged. The
 * touchReleased flag, set on touch-up and cleared in afterTextChanged, decides whether
 * onAutoLinkSpan may fire.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.utils.EditTextUtils;
import com.selsatix.task.utils.TextLinkUtils;

import java.util.ArrayList;
import java.util.Set;

public class LinedEditText extends AppCompatEditText {
  private static final String TAG = LinedEditText.class.getSimpleName();

  /**
   * Prefix that marks a list item at the start of a line; its length places the caret after an
   * inserted item.
   */
  public final String listSeparator = " - ";
  /**
   * Static, so each newly constructed instance overwrites these for all instances; they size the
   * bounds rectangle built in onTouchEvent.
   */
  private static int screenHeight = 0;
  private static int screenWidth = 0;
  /**
   * True from construction until the first onTextChanged call clears it.
   */
  public boolean firstChangePending;
  /**
   * When true, the next afterTextChanged skips list and history handling and resets this to false.
   */
  private boolean textChangeIgnored = false;
  private SelsaTixApplicationBase application;
  /**
   * Edit records in order; records after historyIndex are dropped before a new one is appended,
   * and historyIndex then points at the newest.
   */
  private ArrayList<EditRecord> editHistory = new ArrayList();
  private int historyIndex = 0;
  private AutoLinkWatcher autoLinkWatcher;
  private TextLinkUtils.AutoLinkListener autoLinkListener;
  private EditHistoryListener editHistoryListener;
  private boolean tagAdded = false;
  private boolean paragraphState = false;
  private ParagraphStateListener paragraphStateListener;
  /**
   * Set on touch-up and cleared by edits; updateLinkSelection calls onAutoLinkSpan only while it
   * is true.
   */
  private boolean touchReleased = true;
  /**
   * While true, the next edit leaves touchReleased unchanged; afterTextChanged always resets it to
   * false.
   */
  private boolean firstTextChangeAfterSwitchMode = true;

  public LinedEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.application = SelsaTixApplicationBase.getInstance();
    screenHeight = this.application.getResources().getDisplayMetrics().heightPixels;
    screenWidth = this.application.getResources().getDisplayMetrics().widthPixels;
    this.firstChangePending = true;

    // The watcher must be attached here so every edit, including programmatic setText, passes
    // through it.
    setLinksClickable(false);
    autoLinkWatcher = new AutoLinkWatcher();
    this.addTextChangedListener(autoLinkWatcher);
    // Suggestions stay off until the view gains focus; onFocusChanged switches them on.
    setSpellCheckAndAutoSuggestEnabled(false);
  }

  public void setAutoLinkListener(TextLinkUtils.AutoLinkListener autoLinkListener) {

    this.autoLinkListener = autoLinkListener;
  }

  public void setOnEditHistoryChangedListener(EditHistoryListener editHistoryListener) {

    this.editHistoryListener = editHistoryListener;
  }


  /**
   * Enabling clears NO_SUGGESTIONS and sets AUTO_CORRECT, and disabling does the reverse; all
   * other bits of the current input type are kept.
   */
  private void setSpellCheckAndAutoSuggestEnabled(boolean enabled) {
    int inputType;
    if (enabled) {
      inputType = getInputType() & ~InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
          | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
    } else {
      //for disabled
      inputType = getInputType() & ~InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
          | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    }

    setInputType(inputType);
  }

  @Override
  protected void onFocusChanged(boolean focused, int direction,
      @Nullable Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);

    setSpellCheckAndAutoSuggestEnabled(focused);
  }

  @Override
  protected void onSelectionChanged(int selStart, int selEnd) {
    super.onSelectionChanged(selStart, selEnd);

    // A range selection only reports a selection change. A caret anywhere but offset 0 re-checks
    // whether a link lies under it.
    if (selStart != selEnd && this.autoLinkListener != null) {
      autoLinkListener.onLinkSelectionChanged();
    } else if (selStart != 0) {
      updateLinkSelection();
    }
  }

  public void setTagAdded(Boolean state) {
    tagAdded = state;
  }

  public void setParagraphStateListener(ParagraphStateListener paragraphStateListener) {
    this.paragraphStateListener = paragraphStateListener;
  }

  public void setParagraphState(Boolean state) {
    this.paragraphState = state;
  }

  public boolean getParagraphState() {
    return paragraphState;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int prevSelStart = getSelectionStart();
    int prevSelEnd = getSelectionEnd();
    // Only a press with a collapsed caret, a listener and spanned text looks up the character
    // under the finger.
    if (event.getAction() == MotionEvent.ACTION_DOWN
        && prevSelStart == prevSelEnd && autoLinkListener != null
        && (getText() instanceof Spanned)) {

      // find touch spot
      int x = (int) event.getX();
      int y = (int) event.getY();

      // Converts view coordinates to layout coordinates by removing padding and adding scroll.
      x -= getTotalPaddingLeft();
      y -= getTotalPaddingTop();

      x += getScrollX();
      y += getScrollY();

      // find touched line text
      Layout layout = getLayout();
      int line = -1;
      if (layout != null) {
        int nlines = layout.getLineCount();
        int botoffset = layout.getLineBottom(nlines - 1);
        int btop = 0;
        if (botoffset >= y) {
          btop = nlines;
          while (btop - line > 1) {
            int guess = (line + btop) / 2;
            if (layout.getLineTop(guess) > y) {
              btop = guess;
            } else {
              line = guess;
            }
          }
          if (line < 0) {
            line = 0;
          }
        }
      }

      if (line >= 0) {
        int selectedOff = layout.getOffsetForHorizontal(line, x);
        AppLog.logInfo(TAG, "onTouchEvent text line:" + line
            + " selected off :" + selectedOff);
        // The offset equal to the text length has no character after it, so it is skipped.
        if (selectedOff != getText().length()) {
          float rawX = event.getRawX();
          float rawY = event.getRawY();

          Spannable spannableString = getText();
          // A collapsed range returns every image span touching the offset; the last one in the
          // array is taken.
          ImageSpan[] spans = spannableString.getSpans(selectedOff, selectedOff, ImageSpan.class);
          int length = spans.length;
          if (length > 0) {
            ImageSpan span = spans[spans.length - 1];
            int startIx = spannableString.getSpanStart(span);
            int endIx = spannableString.getSpanEnd(span);
            Drawable tagDrawable = span.getDrawable();
            Rect offsetViewBounds = new Rect();
            offsetViewBounds.set(0, 0, screenWidth, screenHeight);
            String tagString = spannableString.subSequence(startIx, endIx).toString();

          }
        }
      }
    }

    // The superclass places the caret first, so the touch-up check below sees the new selection.
    boolean result = super.onTouchEvent(event);

    if (event.getAction() == MotionEvent.ACTION_UP) {
      getSelectionStart();
      touchReleased = true;
      this.updateLinkSelection();
    }
    AppLog.logDebug(TAG, "onTouchEvent()");
    return result;
  }

  @Override
  protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
    super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
    AppLog.logDebug(TAG, "onScrollChanged");
    // Scrolling moves text under any floating link UI, so the listener is told the selection
    // changed.
    if (autoLinkListener != null) {
      autoLinkListener.onLinkSelectionChanged();
    }
  }


  /**
   * Searches for URLSpans overlapping the normalized selection. If there is exactly one, its link
   * type comes from the first LinkTypeMap key contained in its URL, defaulting to 5, and it is
   * reported through onAutoLinkSpan only while touchReleased is true. Zero or several spans
   * instead report a plain selection change.
   */
  public final void updateLinkSelection() {
    if (this.autoLinkListener != null && (getText() instanceof Spanned)) {

      int sel = getSelectionStart();
      int selEnd = getSelectionEnd();
      // A selection dragged backwards has its start after its end, so both ends are ordered here.
      int selStart = Math.min(sel, selEnd);
      int selDefaultEnd = Math.max(sel, selEnd);
      URLSpan spans[] = getText().getSpans(selStart, selDefaultEnd, URLSpan.class);
      if (spans.length == 1) {
        int linkType = 5;
        Set<String> keyset = TextLinkUtils.LinkTypeMap.keySet();
        for (String key : keyset) {
          if (spans[0].getURL().indexOf(key) >= 0) {
            linkType = TextLinkUtils.LinkTypeMap.get(key);
            break;
          }
        }

        if (touchReleased) {
          autoLinkListener.onAutoLinkSpan(this, linkType, spans[0]);
        }
      } else {
        autoLinkListener.onLinkSelectionChanged();
      }
    }
  }

  public void setFirstTextChangeAfterSwitchMode(boolean firstTextChangeAfterSwitchMode) {
    this.firstTextChangeAfterSwitchMode = firstTextChangeAfterSwitchMode;
  }

  /**
   * One change: the offset, the text that was replaced, and the text that was inserted.
   */
  static final class EditRecord {
    public int position;
    public String beforeText;
    public String afterText;
  }

  public interface EditHistoryListener {

  }

  public interface ParagraphStateListener {

  }

  final class AutoLinkWatcher implements TextWatcher {
    private int cursorPosition = 0;
    private String previousText;
    /**
     * Set before this watcher edits the text itself. The nested callback from that replace
     * therefore skips list handling, then clears this flag and records the edit.
     */
    private boolean skipNextChange = false;
    private int changeStart = 0;
    private int changeAfterCount = 0;
    private int changeBeforeCount = 0;


    @Override
    public final void afterTextChanged(final Editable sb) {

      EditTextUtils.refreshEditText(LinedEditText.this);

      // The first edit after a mode switch keeps touchReleased. Later edits clear it, so typing
      // does not trigger onAutoLinkSpan.
      if (!firstTextChangeAfterSwitchMode) {
        touchReleased = false;
      }
      firstTextChangeAfterSwitchMode = false;
      if (autoLinkListener != null) {
        autoLinkListener.onLinkSelectionChanged();
      }
      updateLinkSelection();

      if (!textChangeIgnored) {

        LinedEditText linedEditText = LinedEditText.this;
        int length = sb.length();
        int start = 0;
        // The paragraph state is true only when the changed character is a newline and its line
        // starts with " - ". For "a\n - b\n" with changeStart=6, the scan back finds '\n' at 1,
        // the line starts at 2, and substring(2,5) equals " - ".
        if (changeStart < length && '\n' == sb.charAt(changeStart)) {
          int i = changeStart - 1;
          for (; i >= 0; --i) {
            if ('\n' == sb.charAt(i)) {
              break;
            }
          }
          i++;
          if (i < length && i + listSeparator.length() <= length && listSeparator
              .equals(sb.subSequence(i, i + listSeparator.length()).toString())) {
            start = i;
          } else {
            start = -1;
          }
        } else {
          start = -1;
        }

        linedEditText.paragraphState = start >= 0;

        int currentTextLength = sb.length();
        // Acts only on a growing text whose changed character is a newline, inside a list line,
        // and not on this watcher's own replace.
        if (paragraphState && !skipNextChange && currentTextLength > previousText.length()
            && '\n' == sb.charAt(changeStart)) {
          int prefixLength = 5;
          if (changeStart < currentTextLength) {
            final int prefixIndex = changeStart - prefixLength + 1;
            final int nextIndex = changeStart + 1;
            // An empty item on the first line: " - \n" with the newline at 3 gives prefixIndex
            // 3-5+1 = -1.
            boolean firstLineEmptyItem = prefixIndex == -1
                && " - \n".equals(sb.subSequence(0, nextIndex).toString());
            // A non-empty item is continued. For "\n - a" plus Enter at 5, the new newline becomes
            // "\n - ", giving "\n - a\n - ", and the caret lands at 5+1+3 = 9.
            if (!firstLineEmptyItem && (prefixIndex < 0 || nextIndex > currentTextLength
                || !"\n - \n".equals(sb.subSequence(prefixIndex, nextIndex).toString()))) {


              skipNextChange = true;
              getText().replace(changeStart, changeStart + 1, "\n - ");
              setSelection(changeStart + 1 + listSeparator.length());
              return;
            } else {
              // check if line is empty => the cursor is in a line with " - " pattern
              for (int i = changeStart - 1; i >= 0; --i) {
                if ('\n' == sb.charAt(i)) {
                  skipNextChange = true;
                  getText().replace(i, changeStart, "");
                  paragraphState = false;
                  if (paragraphStateListener != null) {
                    ParagraphStateListener listener = paragraphStateListener;
                    boolean active = paragraphState;
                  }
                  return;
                }
              }
              // An empty item on the first line has no newline before it; it is removed whole.
              skipNextChange = true;
              // For " - \n", changeStart is 3, so range 0..4 is cleared and the text becomes
              // empty.
              getText().replace(0, changeStart + 1, "");
              paragraphState = false;
              return;
            }

          }
        }
        skipNextChange = false;


        // A new edit after stepping back discards the records beyond historyIndex.
        if (historyIndex < editHistory.size() - 1 && historyIndex >= 0) {
          for (int i = editHistory.size() - 1; i > historyIndex; --i) {
            editHistory.remove(i);
          }
        }

        // Insertions store empty before-text and deletions empty after-text; typing "x" at 4
        // records position 4, "" and "x".
        if (!previousText.equals(sb.toString())) {
          EditRecord editRecord = new EditRecord();
          editRecord.position = changeStart;
          if (changeBeforeCount == 0 && changeAfterCount != 0) {
            editRecord.beforeText = "";
            editRecord.afterText = sb.subSequence(changeStart, changeStart + changeAfterCount)
                .toString();
          } else if (changeBeforeCount != 0 && changeAfterCount == 0) {
            editRecord.beforeText = previousText
                .substring(changeStart, changeStart + changeBeforeCount);
            editRecord.afterText = "";
          } else {
            editRecord.beforeText = previousText
                .substring(changeStart, changeStart + changeBeforeCount);
            editRecord.afterText = sb.subSequence(changeStart, changeStart + changeAfterCount)
                .toString();
          }
          editHistory.add(editRecord);
          historyIndex = editHistory.size() - 1;
        } else if (editHistory.size() == 0) {
          EditRecord editRecord = new EditRecord();
          editRecord.position = changeStart;
          editRecord.beforeText = "";
          editRecord.afterText = "";
          editHistory.add(editRecord);
          historyIndex = editHistory.size() - 1;
        }

      } else {
        textChangeIgnored = false;
      }
      // The end of the inserted text, used below to place the caret after a tag.
      cursorPosition = changeStart + changeAfterCount;

      if (editHistoryListener != null) {
        EditHistoryListener listener = editHistoryListener;
        int index = historyIndex;
        editHistory.size();
      }
      // After a tag insertion, the caret moves two characters past the inserted text once, and the
      // flag is cleared.
      if (tagAdded) {
        setSelection(cursorPosition + 2);
        tagAdded = false;
      }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
        final int after) {
      // The snapshot taken before the change is the source of the before-text and of the length
      // check above.
      previousText = s.toString();
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before,
        final int count) {
      // These values hold the range of the latest change for afterTextChanged; a nested replace
      // overwrites them.
      changeStart = start;
      changeBeforeCount = before;
      changeAfterCount = count;
      if (firstChangePending) {
        firstChangePending = false;
      }
    }
  }
}
