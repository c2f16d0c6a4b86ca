/*
 * Pulls #tags out of free text with the patterns in TagPatterns, and converts tag sets to and from
 * a JSON array string. The three extractors share one shape: they return early unless the text
 * holds an ASCII '#' or the fullwidth '＃' (U+FF03). For each pattern match they drop it if the
 * excluded-suffix pattern is found in the text after it. They keep capture group 3, lower-cased
 * with the default locale. parseTagsFromJson and tagsToJson round-trip tags through entries of the
 * form " #name".
 */
package com.selsatix.task.selection;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;

public class TagParser {
    private static final String TAG = "pz";

    /**
     * Returns a new empty set for null or empty text; because results are lower-cased into a set,
     * "#Work #work" yields the single tag "work".
     */
    public static Set<String> extractTags(String text) {
        if (!TextUtils.isEmpty(text)) {
            boolean hasNumberSign = false;
            for (char c : text.toCharArray()) {
                // This character scan is a cheap pre-check so text without any number sign never
                // runs the regex.
                if (c == '#' || c == 65283) {
                    hasNumberSign = true;
                    break;
                }
            }
            if (!hasNumberSign) {
                return new HashSet();
            }
            HashSet tags = new HashSet();
            Matcher matcher = TagPatterns.TAG_PATTERN.matcher(text);
            while (matcher.find()) {
                // The check runs on everything after the match, not just the next character, so a
                // suffix hit anywhere later drops this match.
                if (!TagPatterns.EXCLUDED_SUFFIX_PATTERN.matcher(text.substring(matcher.end())).find()) {
                    String tagName = matcher.group(3);
                    if (!TextUtils.isEmpty(tagName)) {
                        tags.add(tagName.toLowerCase(Locale.getDefault()));
                    }
                }
            }
            return tags;
        }
        return new HashSet();
    }

    /**
     * Same steps as extractTags, but matching with LEGACY_TAG_PATTERN.
     */
    public static Set<String> extractLegacyTags(String text) {
        if (!TextUtils.isEmpty(text)) {
            boolean hasNumberSign = false;
            for (char c : text.toCharArray()) {
                if (c == '#' || c == 65283) {
                    hasNumberSign = true;
                    break;
                }
            }
            if (!hasNumberSign) {
                return new HashSet();
            }
            HashSet tags = new HashSet();
            Matcher matcher = TagPatterns.LEGACY_TAG_PATTERN.matcher(text);
            while (matcher.find()) {
                if (!TagPatterns.EXCLUDED_SUFFIX_PATTERN.matcher(text.substring(matcher.end())).find()) {
                    String tagName = matcher.group(3);
                    if (!TextUtils.isEmpty(tagName)) {
                        tags.add(tagName.toLowerCase(Locale.getDefault()));
                    }
                }
            }
            return tags;
        }
        return new HashSet();
    }

    /**
     * Unlike the set extractors, this returns null, not an empty list, for empty text or text with
     * no number sign. It keeps duplicates in match order, pairing each lower-cased tag with the
     * full matched text trimmed.
     */
    public static ArrayList<Pair<String, String>> extractTagMatches(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        boolean hasNumberSign = false;
        for (char c : text.toCharArray()) {
            if (c == '#' || c == 65283) {
                hasNumberSign = true;
                break;
            }
        }
        if (!hasNumberSign) {
            return null;
        }
        ArrayList<Pair<String, String>> matches = new ArrayList<>();
        Matcher matcher = TagPatterns.LEGACY_TAG_PATTERN.matcher(text);
        while (matcher.find()) {
            if (!TagPatterns.EXCLUDED_SUFFIX_PATTERN.matcher(text.substring(matcher.end())).find()) {
                String tagName = matcher.group(3);
                if (!TextUtils.isEmpty(tagName)) {
                    matches.add(new Pair(tagName.toLowerCase(Locale.getDefault()), matcher.group().trim()));
                }
            }
        }
        return matches;
    }

    /**
     * Never returns null; on malformed JSON the error is logged and the tags collected before the
     * failing entry are returned.
     */
    public static Set<String> parseTagsFromJson(String json) {
        HashSet tags = new HashSet();
        if (TextUtils.isEmpty(json)) {
            return tags;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                String entry = jsonArray.getString(i);
                // Entries that do not start with " #" are skipped silently.
                if (!TextUtils.isEmpty(entry) && entry.startsWith(" #")) {
                    // replace removes every " #" in the entry, so " #a #b" becomes the single tag
                    // "ab".
                    tags.add(entry.replace(" #", "").toLowerCase());
                }
            }
        } catch (JSONException e) {
            AppLog.logErrorThrowable(TAG, e.getMessage(), (Throwable) e);
        }
        return tags;
    }

    /**
     * Null or empty input gives "" rather than "[]"; for example {"Work"} gives [" #work"], and
     * empty names are left out.
     */
    public static String tagsToJson(Set<String> tags) {
        if (tags == null || tags.isEmpty()) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (String tag : tags) {
            if (StringUtils.isNotEmpty((CharSequence) tag)) {
                StringBuilder sb = new StringBuilder();
                sb.append(" #");
                sb.append(tag.toLowerCase());
                jsonArray.put(sb.toString());
            }
        }
        return jsonArray.toString();
    }
}
