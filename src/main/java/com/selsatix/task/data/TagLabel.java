/*
 * Wraps either an existing Tag2 or a bare name and turns it into text. The factories fix mode, and
 * getLabel and getDisplayText branch on it. A wrapped tag yields its userId, optionally with a
 * leading hash. A bare name yields the name itself, or a localized create-tag string for display.
 */
package com.selsatix.task.data;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.selection.Tag2;
import com.selsatix.task.res.R;

public final class TagLabel {

    private boolean showHash = true;

    private Tag2 tag;

    private String tagName;

    // 0 = wraps an existing tag, 1 = wraps a name for a tag to be created
    private int mode;

    /**
     * Private, so instances come only from ofTag or ofName, and each of those sets mode.
     */
    private TagLabel() {
    }

    public static TagLabel ofTag(Tag2 tag, boolean showHash) {
        TagLabel label = new TagLabel();
        label.mode = 0;
        label.tag = tag;
        label.showHash = showHash;
        return label;
    }

    public static TagLabel ofName(String tagName) {
        TagLabel label = new TagLabel();
        label.mode = 1;
        label.tagName = tagName;
        return label;
    }

    private boolean isTag() {
        return mode == 0;
    }

    public final boolean isName() {
        return mode == 1;
    }

    public final String getLabel() {
        if (isTag()) {
            return tag.userId;
        } else if (isName()) {
            return tagName;
        }
        return "";
    }

    public final String getDisplayText() {
        if (isTag()) {
            if (showHash) {
                return "#" + tag.userId;
            }
            return tag.userId;
        } else if (isName()) {
            // Passes the name as the format argument of the create_tag string resource.
            return SelsaTixApplicationBase.getInstance().getString(R.string.create_tag, tagName);
        }
        return "";
    }
}
