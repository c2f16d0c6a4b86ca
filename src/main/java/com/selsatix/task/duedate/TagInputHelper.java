/*
 * Tracks tags typed into an EditText. allTags holds the known tags, and selectedTags those
 * recognized in the text, one entry per occurrence. onTextChanged adds a tag when the edit offset
 * falls inside one of its occurrences, highlightTags redraws accent spans over recognized
 * occurrences, and removeTagsNotIn drops entries whose occurrence is gone. Occurrence n of a tag
 * pairs with its nth entry in selectedTags, which is why several methods skip as many matches as
 * there are equal entries. stripTagPatterns removes recognized tags from text according to
 * settings.
 */
package com.selsatix.task.duedate;

import android.app.Activity;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.widget.EditText;

import com.selsatix.task.utils.TextScriptUtils;
import com.selsatix.task.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TagInputHelper {

  private Activity activity;
  private TagInputListener listener;
  public List<String> allTags = new ArrayList<>();
  public ArrayList<String> selectedTags = new ArrayList<>();

  private ArrayList<ForegroundColorSpan> highlightSpans = new ArrayList<>();

  private int lastLength = 0;

  public TagInputHelper(Activity activity, TagInputListener listener) {
    this.activity = activity;
    this.listener = listener;
  }

  public final ArrayList<String> getAllTags() {
    return new ArrayList<>(allTags);
  }

  public final void setSelectedTags(List<String> tags) {
    if (tags == null) {
      selectedTags = new ArrayList<String>();
    } else {
      selectedTags = new ArrayList<String>(tags);
    }
  }

  public final void clearSelectedTags() {
    if (selectedTags != null) {
      selectedTags.clear();
    }
  }

  public final boolean isTagsEmpty() {
    return allTags == null || allTags.isEmpty();
  }

  public final ArrayList<String> getSelectedTags() {
    // Returns the live list, so caller changes affect later matching.
    return selectedTags;
  }

  public final void clearAllTags() {
    allTags.clear();
  }

  public final void setAllTags(List<String> allTags) {
    // Keeps the passed list itself; onTextChanged later sorts it in place.
    this.allTags = allTags;
  }

  private void addSelectedTag(String tag) {
    selectedTags.add(tag);
  }

  public final void removeTagsNotIn(String content) {
    List<String> toRemove = new ArrayList<>();
    // Sorting makes equal tags adjacent, so each repeat is searched for after the previous match.
    // Example: for ['a', 'a'] and content 'a b', the second search starts at 1 and fails, and
    // List.remove then drops one 'a'.
    Collections.sort(selectedTags);
    int start = 0;
    for (int i = 0; i < selectedTags.size(); i++) {
      String selected = selectedTags.get(i);
      String pre = i == 0 ? "" : selectedTags.get(i - 1);
      if (TextUtils.equals(pre, selected)) {
        start += selected.length();
      } else {
        start = 0;
      }
      start = content.indexOf(selected, start);
      if (start == -1) {
        toRemove.add(selected);
      }
    }

    if (!toRemove.isEmpty()) {
      for (String removed : toRemove) {
        selectedTags.remove(removed);
      }
    }
  }

  public final void onTextChanged(EditText editText, int start, int before) {
    // Acts only when start equals before. In that case insertPosition is the distance from the
    // edit offset to the text end, and repeated positions are skipped.
    if (start != before) {
      return;
    }

    if (editText == null) {
      return;
    }

    String content = editText.getText().toString();
    int endPosition = before;
    int insertPosition = content.length() - endPosition;
    if (insertPosition < 0) {
      insertPosition = content.length();
    }

    if (lastLength == insertPosition) {
      return;
    }

    int count = 1;
    if (!isTagsEmpty()) {
      List<String> sorted = groupConsecutiveTags(content, allTags);
      for (String tag : sorted) {
        int gs = content.indexOf(tag);
        if (gs == -1) {
          continue;
        }

        count = 0;
        for (String clearTag : selectedTags) {
          if (TextUtils.equals(clearTag, tag.trim())) {
            count++;
          }
        }
        // Skips occurrences already claimed by selected entries, so gs lands on the first
        // unclaimed one.
        for (int i = 0; i < count && gs != -1; i++) {
          gs = content.indexOf(tag, gs + tag.length());
        }

        int ge = gs + tag.length();
        if (gs == -1 || ge > content.length()) {
          continue;
        }
        // Distances from the text end to the tag's end and start. Example: '#work' at 5 in 'call
        // #work now' gives 4 and 9, and an edit at offset 7 gives insertPosition 7, which selects
        // it.
        int beforeE = content.length() - ge;
        int afterE = beforeE + tag.length();

        if (insertPosition >= beforeE && insertPosition <= afterE) {
          addSelectedTag(tag.trim());
          listener.onTagSelected(tag);
          break;
        }
      }
    }

    lastLength = insertPosition;
  }

  public final void highlightTags(EditText editText, List<String> tags) {
    if (editText == null) {
      return;
    }

    int color = ThemeUtils.getColorAccent(activity);
    Editable editable = editText.getText();
    if (editable != null) {
      // Clears the accent-colored foreground spans plus all URL and style spans before redrawing.
      ForegroundColorSpan[] spans = editable.getSpans(0, editText.getText().length(), ForegroundColorSpan.class);
      if (spans != null) {
        for (ForegroundColorSpan span : spans) {
          if (span.getForegroundColor() == color) {
            editable.removeSpan(span);
          }
        }
      }

      URLSpan[] urlSpans = editable.getSpans(0, editText.getText().length(), URLSpan.class);
      if (urlSpans != null) {
        for (URLSpan span : urlSpans) {
          editable.removeSpan(span);
        }
      }

      StyleSpan[] styleSpans = editable.getSpans(0, editText.getText().length(), StyleSpan.class);
      if (styleSpans != null) {
        for (StyleSpan styleSpan : styleSpans) {
          editable.removeSpan(styleSpan);
        }
      }

      highlightSpans.clear();
    }

    // Even with no tags, listeners get both callbacks and the selection is re-applied.
    if (tags == null || tags.isEmpty()) {
      listener.onTagsReset();
      int start = editText.getSelectionStart();
      int end = editText.getSelectionEnd();

      editText.setSelection(start, end);
      listener.onInputChanged();
      return;
    }

    listener.onTagsReset();
    int start = editText.getSelectionStart();
    int end = editText.getSelectionEnd();

    if (editable != null) {
      String text = editable.toString();
      boolean acceptLongTag = !TextScriptUtils.isCjkText(text);
      int position;
      int lastPosition;
      for (String tag : tags) {
        position = text.indexOf(tag);
        int count = 0;
        for (String selected : selectedTags) {
          if (TextUtils.equals(tag, selected)) {
            count++;
          }
        }
        // As in onTextChanged, one occurrence is skipped for each equal selected entry.
        for (int i = 0; i < count && position != -1; i++) {
          position = text.indexOf(tag, position + tag.length());
        }
        int loop = 0;
        // For non-CJK text, up to six rounds jump to the next occurrence whenever the character at
        // position plus tag length plus one is neither a space nor a period. The loop stops at the
        // text end or when no match remains.
        if (acceptLongTag) {
          // Skip ahead through later occurrences, at most a few times
          int lucky = 5;
          do {
            if (position == -1 || text.indexOf(tag, position) == -1) {
              break;
            }

            loop++;
            lastPosition = position + 1;
            if (lastPosition + tag.length() < text.length()
                && (' ' != text.charAt(lastPosition + tag.length())
                && '.' != text.charAt(lastPosition + tag.length()))) {
              position = text.indexOf(tag, position + tag.length());
            } else if (lastPosition + tag.length() >= text.length()) {
              break;
            }
          } while (loop <= lucky);
        }

        if (position != -1) {
          ForegroundColorSpan span = new ForegroundColorSpan(color);
          highlightSpans.add(span);

          // Text typed at the tag's start joins the span; text typed at its end does not.
          editable.setSpan(span, position, position + tag.length(),
              Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
      }
    }//end editable

    editText.setSelection(start, end);
    listener.onInputChanged();
  }

  /**
   * Sorts the tags by their position in the text and merges tags that directly follow each other.
   */
  private List<String> groupConsecutiveTags(final String fullText, List<String> contains) {
    if (contains == null || contains.isEmpty()) {
      return new ArrayList<>();
    }

    int size = contains.size();
    if (size < 2) {
      // A single tag returns the given list itself.
      return contains;
    }

    // Sorts the caller's list in place by first occurrence. Tags absent from the text get -1 and
    // sort first.
    Collections.sort(contains, new Comparator<String>() {
      @Override
      public int compare(String o1, String o2) {
        int firstIndex1 = fullText.indexOf(o1);
        int firstIndex2 = fullText.indexOf(o2);

        return firstIndex1 - firstIndex2;
      }
    });

    List<String> tags = new ArrayList<>();
    HashMap<String, Integer> positions = new HashMap<>();
    for (String tag : contains) {
      positions.put(tag, fullText.indexOf(tag));
    }

    // Joins runs of tags whose first occurrences touch end to start. The loop covers pairs before
    // the last one, which is joined below. Example: '#a#b x #c' yields '#a#b' and '#c'.
    StringBuilder builder = new StringBuilder(contains.get(0));
    for (int i = 0; i < size - 2; i++) {
      String cur = contains.get(i);
      String after = contains.get(i + 1);
      if (positions.get(cur) + cur.length() == positions.get(after)) {
        builder.append(after);
      } else {
        tags.add(builder.toString());
        builder = new StringBuilder(after);
      }
    }
    int gs = positions.get(contains.get(size - 2)) + contains.get(size - 2).length();
    String postLast = contains.get(size - 1);
    if (gs == positions.get(postLast)) {
      tags.add(builder + postLast);
    } else {
      tags.add(builder.toString());
      tags.add(postLast);
    }

    return tags;
  }

  /**
   * Removes the first occurrence of each selected tag from the content.
   *
   * @param all force to strip
   */
  public static String stripTagPatterns(String content, ArrayList<String> selectedTags, boolean all) {

    // Unless all is true, the text is stripped only when removeRecognizedText is set. Either way,
    // tagRecognitionEnabled must also be on.
    if (!all) {
      PreferencesHelper2.getInstance();
      if (!PreferencesHelper2.getSettings().removeRecognizedText) {
        return content;
      }
    }

    PreferencesHelper2.getInstance();
    if (PreferencesHelper2.getSettings().tagRecognitionEnabled) {
      for (String tag : selectedTags) {
        // If a tag with a trailing space removes nothing, it is retried without the space: '#work
        // ' in 'do #work' removes '#work'. LITERAL keeps regex characters in tags literal.
        if (tag.endsWith(" ")) {
          int before = content.length();
          Pattern pattern = Pattern.compile(tag, Pattern.LITERAL);
          Matcher matcher = pattern.matcher(content);
          content = matcher.replaceFirst("");
          int diff = before - content.length();
          if (diff == 0) {
            tag = tag.substring(0, tag.length() - 1);
            pattern = Pattern.compile(tag, Pattern.LITERAL);
            matcher = pattern.matcher(content);
            content = matcher.replaceFirst("");
          }
        } else {
          Pattern pattern = Pattern.compile(tag, Pattern.LITERAL);
          Matcher matcher = pattern.matcher(content);
          content = matcher.replaceFirst("");
        }
      }
    }
    return content;
  }

  /**
   * Fired by onTextChanged when a tag is recognized and by highlightTags on each redraw.
   */
  public interface TagInputListener {

    void onTagSelected(String tag);

    void onTagsReset();

    void onInputChanged();
  }
}
