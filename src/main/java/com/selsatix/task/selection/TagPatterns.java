package com.selsatix.task.selection;

import java.util.regex.Pattern;

/**
 * The patterns that find '#word' tags in task titles. A tag starts with '#' or its fullwidth form
 * U+FF03. In TAG_PATTERN and LEGACY_TAG_PATTERN the marker stands at the start of the text or after
 * whitespace; group 1 is that start, group 2 the marker and group 3 the tag name.
 */
public class TagPatterns {

    /** The current tag: the marker and every following character up to whitespace or another marker. */
    public static final Pattern TAG_PATTERN = Pattern.compile("(^|\\s)([#\\uFF03])([^\\s#\\uFF03]+)");

    /** The older tag, whose name holds only letters, digits, '_' and '-'. */
    public static final Pattern LEGACY_TAG_PATTERN = Pattern.compile("(^|\\s)([#\\uFF03])([\\p{L}\\p{N}_\\-]+)");

    /**
     * Tested on the text right after a match: a marker there makes a "#topic#" pair, which is not
     * a tag.
     */
    public static final Pattern EXCLUDED_SUFFIX_PATTERN = Pattern.compile("^[#\\uFF03]");

    /**
     * Tested on text that starts at a marker: the marker and the tag name after it, which may be
     * empty while the user is still typing.
     */
    public static final Pattern pattern = Pattern.compile("^[#\\uFF03][^\\s#\\uFF03]*");
}
