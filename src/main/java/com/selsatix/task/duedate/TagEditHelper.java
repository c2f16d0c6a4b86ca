/*
 * Keeps tag highlights in a task-title EditText in step with the text and turns them into task
 * tags. Each highlighted tag gets a TagSpan plus a clickable TagClickSpan, and both are recorded
 * in two maps under the tag's (start, end) range. The text watcher must pass every edit to
 * onTextChanged, which shifts the map keys, handles a deleted tag using lastText, and only then
 * stores the new text. checkTagAtCursor scans backward from the cursor to add or drop spans.
 * Clicking a span dismisses that tag, and convertToPlainText copies the spanned tags into the
 * task.
 */
package com.selsatix.task.duedate;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task2;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.selection.TagPatterns;
import com.selsatix.task.utils.EditTextUtils;
import com.selsatix.task.utils.StringUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.TagSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;

public class TagEditHelper {

    private static final String TAG = "nn";
    /**
     * Keyed by the tag's range, start inclusive and end exclusive, with the leading marker
     * character included; clickSpans uses the same keys for the matching click spans.
     */
    public ConcurrentMap<Pair<Integer, Integer>, TagSpan> tagSpans;
    private ConcurrentMap<Pair<Integer, Integer>, TagClickSpan> clickSpans;
    private int tagColor;

    /**
     * Names of tags the user dismissed by clicking, without the marker; checkTagAtCursor skips
     * them so they are not spanned again.
     */
    public ArrayList<String> tags = new ArrayList<>();
    private Context context;

    private int tagRadius;

    /**
     * The text as the last change left it. A deletion's tag is read from it, since the text that
     * onTextChanged gets no longer holds the deleted characters.
     */
    private String lastText = "";

    public TagEditHelper(Context context) {
        this.context = context;
        tagColor = ThemeUtils.getThemeColorAccent(context);
        // The accent color with alpha 25 out of 255, passed to each TagSpan.
        tagRadius = ColorUtils.setAlphaComponent(tagColor, 25);
        tagSpans = new ConcurrentHashMap<>();
        clickSpans = new ConcurrentHashMap<>();
    }

    public final void clear() {
        tagSpans.clear();
        clickSpans.clear();
        tags.clear();
    }

    /**
     * Replaces whatever spans overlap [tagStart, tagStart + tag.length()) with one fresh TagSpan
     * and TagClickSpan pair; tag includes its leading marker.
     */
    public final void addTagSpan(Task2 task, EditText editText, String tag, int tagStart) {
        Editable editable = editText.getText();

        TagSpan[] oldTagSpans = editable.getSpans(tagStart, tagStart + tag.length(), TagSpan.class);
        // The map entry holding each removed span is found by value and dropped; ConcurrentHashMap
        // allows removal while its key set is being iterated.
        if (oldTagSpans != null) {
            for (TagSpan tagSpan : oldTagSpans) {
                editable.removeSpan(tagSpan);
                //当span被spannableStringBuilder 删除时，同步删除tagSpans
                for (Pair<Integer, Integer> key : tagSpans.keySet()) {
                    if (tagSpan.equals(tagSpans.get(key))) {
                        tagSpans.remove(key);
                    }
                }
            }
        }

        TagClickSpan[] oldClickSpans = editable.getSpans(tagStart, tagStart + tag.length(), TagClickSpan.class);
        if (oldClickSpans != null) {
            for (TagClickSpan clickSpan : oldClickSpans) {
                editable.removeSpan(clickSpan);
                for (Pair<Integer, Integer> key : clickSpans.keySet()) {
                    if (clickSpan.equals(clickSpans.get(key))) {
                        clickSpans.remove(key);
                    }
                }
            }
        }

        // Also drops recorded ranges lying wholly inside the new tag, e.g. an old (5,7) when
        // spanning (5,10), whether or not getSpans returned their spans.
        int tagEnd = tagStart + tag.length();
        ArrayList<Pair<Integer, Integer>> removeKey = new ArrayList<>();
        for (Pair<Integer, Integer> key : tagSpans.keySet()) {
            if (key.first >= tagStart && key.second <= tagEnd) {
                removeKey.add(key);
            }
        }

        for (Pair<Integer, Integer> key : removeKey) {
            editable.removeSpan(tagSpans.get(key));
            editable.removeSpan(clickSpans.get(key));
            tagSpans.remove(key);
            clickSpans.remove(key);
        }

        // LinkMovementMethod is what delivers taps to TagClickSpan; the transparent highlight
        // hides the tap highlight, and auto-linking is turned off.
        editText.setMovementMethod(LinkMovementMethod.getInstance());
        editText.setHighlightColor(0x00000000);
        editText.setLinkTextColor(ThemeUtils.getLinkColor(context));
        editText.setAutoLinkMask(0);

        Pair<Integer, Integer> pair = new Pair<>(tagStart, tagStart + tag.length());
        TagSpan span = new TagSpan(context, tagColor, tagRadius);
        TagClickSpan clickSpan = new TagClickSpan(editable, task, tag, span, pair);

        // EXCLUSIVE_EXCLUSIVE keeps characters typed right before or after the tag outside the
        // span.
        editable.setSpan(span, tagStart, tagStart + tag.length(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.setSpan(clickSpan, tagStart, tagStart + tag.length(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tagSpans.put(pair, span);
        clickSpans.put(pair, clickSpan);
    }

    /**
     * Parses tags from a plain title without spans. A blank title clears the task's tags, a title
     * without tags leaves them unchanged, and every tag found is also created for the current
     * user.
     */
    public static void extractTags(Task2 task2, String title) {
        Set<String> tags = null;
        if (!StringUtils.isBlank(title)) {
            String tagString;
            int startIndex;

            tags = new HashSet<>();
            startIndex = EditTextUtils.findTagStart(title, title.length());
            // Scans from the end: each round cuts the title at the found marker so the next search
            // sees only earlier text. The match's first character, the marker, is dropped from the
            // stored name.
            while (startIndex >= 0) {
                tagString = title.substring(startIndex);
                title = title.substring(0, startIndex);

                Matcher matcher = TagPatterns.pattern.matcher(tagString);
                if (matcher.find()) {
                    tags.add(matcher.group().substring(1));
                }

                startIndex = EditTextUtils.findTagStart(title, title.length());
            }

            if (!tags.isEmpty()) {//无论tag 是否已经存在，都需要createTag
                TagManager tagsManagerImpl = new TagManager();
                for (String tag : tags) {
                    tagsManagerImpl.createTag(tag, SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title);
                }
            }
        }

        if (tags == null) {
            task2.setTags(null);
        } else if (!tags.isEmpty()) {
            task2.setTags(tags);
        }
    }

    /**
     * Walks the tags before the cursor and adds or removes their spans.
     */
    public final void checkTagAtCursor(Task2 task2, EditText editText) {
        Editable editable = editText.getText();
        String title = editable.toString();
        if (StringUtils.isBlank(title)) {
            if (task2 != null) {
                task2.setTags(null);
            }
            return;
        }

        // Only text up to the cursor is examined; a negative selection end leaves everything
        // unchanged.
        int selectionEnd = editText.getSelectionEnd();
        if (selectionEnd < 0) {
            return;
        }

        String tagString;
        int startIndex = EditTextUtils.findTagStart(title, selectionEnd);
        while (startIndex >= 0) {
            tagString = title.substring(startIndex);
            title = title.substring(0, startIndex);

            Matcher matcher = TagPatterns.pattern.matcher(tagString);

            if (matcher.find()) {
                String matchedTag = matcher.group();
                String matchedTagText = matchedTag.substring(1);

                // Dismissed tags are left unspanned.
                if (tags.contains(matchedTagText)) {
                    continue;
                }

                // If the whole tail from the marker is the tag, it is spanned as typed. Otherwise
                // the matched part alone is spanned when it is longer than one character, or when
                // the tail is the match plus one space; e.g. a tail "#work now" spans only
                // "#work".
                if (TextUtils.equals(matchedTag, tagString)) {
                    addTagSpan(task2, editText, tagString, startIndex);
                } else if (matchedTag.length() == tagString.length() - 1
                        && TextUtils.equals(tagString.substring(tagString.length() - 1), " ")
                        && EditTextUtils.isTagStartAt(matchedTag, 0) || matchedTag.length() != 1) {
                    addTagSpan(task2, editText, matchedTag, startIndex);
                } else {//只剩一个# 时去掉它的span
                    for (Pair<Integer, Integer> key : tagSpans.keySet()) {
                        if (key.first == startIndex && key.second == startIndex + 1) {
                            TagSpan tagSpan = tagSpans.get(key);
                            if (tagSpan != null) {
                                editable.removeSpan(tagSpan);
                            }

                            TagClickSpan clickSpan = clickSpans.get(key);
                            if (clickSpan != null) {
                                editable.removeSpan(clickSpan);
                            }
                        }
                    }
                }
            }

            // Later searches run on the cut title, so only the first search is limited by the
            // cursor.
            startIndex = EditTextUtils.findTagStart(title, title.length());
        }
    }

    /**
     * Creates the tag set if the task has none; a null task or blank name is ignored.
     */
    private static void addTag(Task2 task2, String tag) {
        if (task2 == null || StringUtils.isBlank(tag)) {
            return;
        }

        Set<String> tags = task2.getTags();
        if (tags == null) {
            tags = new HashSet<>();
        }

        tags.add(tag);
        task2.setTags(tags);
    }


    /**
     * shiftSpans runs first so keys match the new text; lastText is updated last so onTagTyped can
     * still read the deleted characters.
     */
    public final void onTextChanged(Task2 task2, CharSequence editable, int start, int before, int count) {
        shiftSpans(start, before, count);
        onTagTyped(task2, editable, start, before, count);
        lastText = editable.toString();
    }

    private void onTagTyped(Task2 task2, CharSequence s, int start, int before, int count) {
        // Applies only to a pure deletion of two or more characters that began at a tag marker.
        // The tag name is read from the text before the deletion, between start + 1 and
        // start + before.
        if (isTagStart(s, before, count)
                && EditTextUtils.isTagStartAt(lastText, start)) {//判断输入的#
            // E.g. deleting "#work" at 3 gives before 5, so end is 8 and lastText.substring(4, 8)
            // is "work", the name without its marker.
            int end = start + before;

            String tag = lastText.substring(start + 1, end);
            removeTag(task2, tag);

            if (tagSpans == null || tagSpans.isEmpty()) {
                return;
            }

            // By now shiftSpans has moved the keys to their post-edit positions; keys equal to the
            // deleted range are dropped from both maps.
            ArrayList<Pair<Integer, Integer>> removeSpan = new ArrayList<>();
            for (Pair<Integer, Integer> key : tagSpans.keySet()) {
                if (key.first == start && key.second == end) {
                    removeSpan.add(key);
                }
            }

            for (Pair<Integer, Integer> key : removeSpan) {
                tagSpans.remove(key);
                clickSpans.remove(key);
            }
        }
    }


    /**
     * A deletion is a pure delete or a replacement by shorter text, e.g. 5 characters replaced by
     * 2.
     */
    private static boolean isDeletion(int start, int before, int count) {//删除有选择和没选择文字这两种情况
        return (start >= 0 && before > 0 && count == 0)
                || (start >= 0 && before > 0 && count > 0 && before > count);
    }

    /**
     * An insertion is a pure insert or a replacement by longer text. A same-length replacement or
     * an empty change is neither, so it shifts no spans.
     */
    private static boolean isInsertion(int start, int before, int count) {
        return (start >= 0 && before == 0 && count > 0)
                || (start >= 0 && before >= 0 && count >= 0 && before < count);
    }

    /**
     * Rebuilds both maps with keys moved to where the spans sit after the edit and then swaps them
     * in, so old and new positions never mix in one map.
     */
    private void shiftSpans(int start, int before, int count) {
        //inserted
        boolean insertion = isInsertion(start, before, count);
        if (insertion) {
            if (tagSpans == null || tagSpans.isEmpty()) {
                return;
            }

            ConcurrentMap<Pair<Integer, Integer>, TagSpan> newTagSpans = new ConcurrentHashMap<>();
            ConcurrentMap<Pair<Integer, Integer>, TagClickSpan> newClickSpans = new ConcurrentHashMap<>();

            for (Pair<Integer, Integer> key : tagSpans.keySet()) {
                // A span that exactly covers the replaced range keeps its key.
                if (key.first == start && key.second == start + before) {
                    newTagSpans.put(key, tagSpans.get(key));
                    newClickSpans.put(key, clickSpans.get(key));
                } else if (key.first >= start) {//insert the area and after area included
                    // E.g. (10,15) with 3 characters inserted at 4 becomes (13,18).
                    Pair<Integer, Integer> newKey = new Pair<>(key.first + count - before, key.second + count - before);
                    newTagSpans.put(newKey, tagSpans.get(key));
                    newClickSpans.put(newKey, clickSpans.get(key));
                } else if (key.first < start) {//insert the area and after area not included
                    // A span that straddles the insertion point keeps its start and grows its end,
                    // e.g. (2,7) with 3 characters inserted at 4 becomes (2,10); spans wholly
                    // before it are unchanged.
                    Pair<Integer, Integer> newKey = key.second > start ? new Pair<Integer, Integer>(key.first, key.second + count - before) : key;
                    newTagSpans.put(newKey, tagSpans.get(key));
                    newClickSpans.put(newKey, clickSpans.get(key));
                }
            }

            tagSpans = newTagSpans;
            clickSpans = newClickSpans;
            return;
        }

        if (isDeletion(start, before, count)) {
            if (tagSpans == null || tagSpans.isEmpty()) {
                return;
            }

            ConcurrentMap<Pair<Integer, Integer>, TagSpan> newTagSpans = new ConcurrentHashMap<>();
            ConcurrentMap<Pair<Integer, Integer>, TagClickSpan> newClickSpans = new ConcurrentHashMap<>();
            for (Pair<Integer, Integer> key : tagSpans.keySet()) {
                // A pure deletion of exactly a span's range drops that span.
                if (count == 0 && key.first == start && key.second == start + before) {
                    continue;
                }

                if (key.first >= start) {
                    // E.g. (10,15) after deleting 3 characters at 4 becomes (7,12). Spans that
                    // start before the deletion keep their keys.
                    Pair<Integer, Integer> newKey = new Pair<>(key.first - before + count, key.second - before + count);
                    newTagSpans.put(newKey, tagSpans.get(key));
                    newClickSpans.put(newKey, clickSpans.get(key));
                } else if (key.first < start) {
                    newTagSpans.put(key, tagSpans.get(key));
                    newClickSpans.put(key, clickSpans.get(key));
                }
            }

            tagSpans = newTagSpans;
            clickSpans = newClickSpans;
        }
    }

    /**
     * True only for a pure deletion of at least two characters that leaves more than one character
     * of text.
     */
    private static boolean isTagStart(CharSequence s, int before, int count) {
        return count == 0 && before > 1 && s.length() > 1;
    }

    /**
     * Changes the task's own set and sets it back; a null set or blank name leaves the task
     * untouched.
     */
    private static void removeTag(Task2 task2, String tag) {
        if (task2 == null || StringUtils.isBlank(tag)) {
            return;
        }

        Set<String> tags = task2.getTags();
        if (tags == null) {
            return;
        }

        tags.remove(tag);
        task2.setTags(tags);
    }

    /**
     * Adds the spanned tags to the task and returns the text, without the tags when the setting asks for it.
     */
    public final String convertToPlainText(TagManager tagsManagerImpl, Task2 task2, Editable editable) {
        int end = editable.length();

        String content;
        TagSpan[] spans = editable.getSpans(0, end, TagSpan.class);
        content = editable.toString();

        if (spans != null && spans.length > 0) {
            ArrayList<Pair<Integer, Integer>> tagPositionPairs = new ArrayList<>();
            for (TagSpan span : spans) {
                // The name skips the marker, while the recorded range starts one character earlier
                // so the marker is removed with it. Spans covering only the marker are skipped.
                int tagStart = editable.getSpanStart(span) + 1;
                int tagEnd = editable.getSpanEnd(span);
                if (tagStart < tagEnd) {
                    addTag(task2, content.substring(tagStart, tagEnd));
                    tagPositionPairs.add(Pair.create(tagStart - 1, tagEnd));
                }
            }

            // Sorted by end, largest first, so deleting a later range never shifts the indices of
            // an earlier one.
            Collections.sort(tagPositionPairs, new Comparator<Pair<Integer, Integer>>() {
                @Override
                public int compare(Pair<Integer, Integer> lhs, Pair<Integer, Integer> rhs) {
                    return lhs.second <= rhs.second ? 1 : -1;
                }
            });

            PreferencesHelper2.getInstance();
            // Each tag is removed together with one space right after it, if present: in "buy
            // #milk now" the range (4,9) is followed by a space, so 4 to 10 is deleted, giving
            // "buy now".
            if (PreferencesHelper2.getSettings().removeRecognizedText) {
                StringBuffer contentBuffer = new StringBuffer(content);
                for (Pair<Integer, Integer> pair : tagPositionPairs) {
                    if (contentBuffer.length() > pair.second && contentBuffer.charAt(pair.second) == ' ') {
                        contentBuffer = contentBuffer.delete(pair.first, pair.second + 1);
                    } else {
                        contentBuffer = contentBuffer.delete(pair.first, pair.second);
                    }
                }
                content = contentBuffer.toString();
            }
        }


        // Every tag on the task, including ones it already had, is created in lowercase for the
        // current user.
        Set<String> tags = task2.getTags();
        if (tags != null && !tags.isEmpty()) {
            for (String s : tags) {
                tagsManagerImpl.createTag(s.toLowerCase(), SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title);
            }
        }

        return content;
    }

    /**
     * Click handler laid over a TagSpan, with tag holding the marker. Equality uses the tag and
     * its range, so two spans for the same text and position compare equal in addTagSpan's lookup.
     */
    class TagClickSpan extends ClickableSpan {
        private Editable editable;
        private Task2 task2;
        private String tag;
        private final TagSpan span;
        private Pair<Integer, Integer> pair;

        TagClickSpan(Editable editable, Task2 task2, String tag, TagSpan span, Pair<Integer, Integer> pair) {
            this.editable = editable;
            this.task2 = task2;
            this.tag = tag;
            this.span = span;
            this.pair = pair;
        }

        @Override
        public void onClick(View widget) {
            // A click dismisses the tag: the name goes to the dismissed list so checkTagAtCursor
            // won't span it again, both spans and the task tag are removed, and the map entry is
            // found by the identity of its TagSpan.
            tags.add(tag.substring(1));
            editable.removeSpan(span);
            editable.removeSpan(this);
            removeTag(task2, tag.substring(1));
            for (Pair<Integer, Integer> key : tagSpans.keySet()) {
                if (tagSpans.get(key) == span) {
                    tagSpans.remove(key);
                    clickSpans.remove(key);
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TagClickSpan that = (TagClickSpan) o;

            if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
            return pair != null ? pair.equals(that.pair) : that.pair == null;

        }

        @Override
        public int hashCode() {
            int result = tag != null ? tag.hashCode() : 0;
            result = 31 * result + (pair != null ? pair.hashCode() : 0);
            return result;
        }
    }
}
