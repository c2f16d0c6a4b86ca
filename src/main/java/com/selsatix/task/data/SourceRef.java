/*
 * Holds either a text, a Tag2 source or nothing. The constructor that runs fixes type, and callers
 * test it with the is...Type checks before reading text or source.
 */
package com.selsatix.task.data;

import com.selsatix.task.selection.Tag2;

public final class SourceRef {
    public Tag2 source;
    public String text;
    // 1 = text, 3 = source, 4 = none
    public int type;

    public SourceRef(Tag2 source) {
        this.type = 3;
        this.source = source;
    }

    /**
     * Leaves both text and source null.
     */
    public SourceRef() {
        this.type = 4;
    }

    public SourceRef(String text) {
        this.type = 1;
        this.text = text;
    }

    public final boolean isSourceType() {
        return 3 == this.type;
    }

    public final boolean isTextType() {
        return 1 == this.type;
    }

    public final boolean isNoneType() {
        return 4 == this.type;
    }
}
