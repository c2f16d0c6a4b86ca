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

    public static Set<String> extractTags(String str) {
        if (!TextUtils.isEmpty(str)) {
            boolean z = false;
            for (char c : str.toCharArray()) {
                // 65283 is U+FF03, the fullwidth number sign, accepted alongside '#'. Text with
                // neither sign skips the regex and yields an empty set.
                if (c == '#' || c == 65283) {
                    z = true;
                    break;
                }
            }
            if (!z) {
                return new HashSet();
            }
            HashSet hashSet = new HashSet();
            Matcher matcher = TagPatterns.TAG_PATTERN.matcher(str);
            while (matcher.find()) {
                // A match is dropped when the text after it matches EXCLUDED_SUFFIX_PATTERN.
                if (!TagPatterns.EXCLUDED_SUFFIX_PATTERN.matcher(str.substring(matcher.end())).find()) {
                    String group = matcher.group(3);
                    if (!TextUtils.isEmpty(group)) {
                        // Lowercased with the default locale, so the set holds each tag once
                        // regardless of case.
                        hashSet.add(group.toLowerCase(Locale.getDefault()));
                    }
                }
            }
            return hashSet;
        }
        return new HashSet();
    }

    /**
     * Same steps as extractTags, but using LEGACY_TAG_PATTERN.
     */
    public static Set<String> extractLegacyTags(String str) {
        if (!TextUtils.isEmpty(str)) {
            boolean z = false;
            for (char c : str.toCharArray()) {
                if (c == '#' || c == 65283) {
                    z = true;
                    break;
                }
            }
            if (!z) {
                return new HashSet();
            }
            HashSet hashSet = new HashSet();
            Matcher matcher = TagPatterns.LEGACY_TAG_PATTERN.matcher(str);
            while (matcher.find()) {
                if (!TagPatterns.EXCLUDED_SUFFIX_PATTERN.matcher(str.substring(matcher.end())).find()) {
                    String group = matcher.group(3);
                    if (!TextUtils.isEmpty(group)) {
                        hashSet.add(group.toLowerCase(Locale.getDefault()));
                    }
                }
            }
            return hashSet;
        }
        return new HashSet();
    }

    /**
     * Unlike the set methods, this returns null rather than an empty list for empty text or text
     * without a number sign. Each pair is (lowercased tag, trimmed matched text), and duplicates
     * are kept.
     */
    public static ArrayList<Pair<String, String>> extractTagMatches(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        boolean z = false;
        for (char c : str.toCharArray()) {
            if (c == '#' || c == 65283) {
                z = true;
                break;
            }
        }
        if (!z) {
            return null;
        }
        ArrayList<Pair<String, String>> arrayList = new ArrayList<>();
        Matcher matcher = TagPatterns.LEGACY_TAG_PATTERN.matcher(str);
        while (matcher.find()) {
            if (!TagPatterns.EXCLUDED_SUFFIX_PATTERN.matcher(str.substring(matcher.end())).find()) {
                String group = matcher.group(3);
                if (!TextUtils.isEmpty(group)) {
                    arrayList.add(new Pair(group.toLowerCase(Locale.getDefault()), matcher.group().trim()));
                }
            }
        }
        return arrayList;
    }

    public static Set<String> parseTagsFromJson(String str) {
        HashSet hashSet = new HashSet();
        if (TextUtils.isEmpty(str)) {
            return hashSet;
        }
        try {
            JSONArray jSONArray = new JSONArray(str);
            for (int i = 0; i < jSONArray.length(); i++) {
                String string = jSONArray.getString(i);
                // Only entries starting with " #" count. replace strips every " #", so " #Work"
                // gives "work".
                if (!TextUtils.isEmpty(string) && string.startsWith(" #")) {
                    hashSet.add(string.replace(" #", "").toLowerCase());
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the error is logged and the entries read so far are returned.
            AppLog.logErrorThrowable(TAG, e.getMessage(), (Throwable) e);
        }
        return hashSet;
    }

    /**
     * Inverse of parseTagsFromJson: {"Work"} becomes [" #work"]. Null or empty input gives "",
     * which parses back to an empty set. Empty names are skipped.
     */
    public static String tagsToJson(Set<String> set) {
        if (set == null || set.isEmpty()) {
            return "";
        }
        JSONArray jSONArray = new JSONArray();
        for (String str : set) {
            if (StringUtils.isNotEmpty((CharSequence) str)) {
                StringBuilder sb = new StringBuilder();
                sb.append(" #");
                sb.append(str.toLowerCase());
                jSONArray.put(sb.toString());
            }
        }
        return jSONArray.toString();
    }
}
