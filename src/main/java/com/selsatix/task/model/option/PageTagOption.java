/*
 * Represents a tag as a list option whose key is the tag title prefixed with #, and collects the
 * page numbers that addPage records for it.
 */
package com.selsatix.task.model.option;

import com.selsatix.task.data.view.sort.ListKey;

import java.util.HashSet;

public final class PageTagOption implements ListKey {
    private int index;
    /**
     * Stays null until the first addPage call; the set drops repeated page numbers.
     */
    public HashSet<Integer> pageNumbers;
    public String title;

    public PageTagOption(String tagName, int index) {
        this.title = tagName;
        this.index = index;
    }

    public final void addPage(int page) {
        if (this.pageNumbers == null) {
            this.pageNumbers = new HashSet<>();
        }
        this.pageNumbers.add(Integer.valueOf(page));
    }

    @Override // com.selsatix.task.data.view.sort.ListKey
    public final String getKey() {
        // For example, a title of work gives the key #work.
        return "#" + this.title;
    }

    @Override // com.selsatix.task.data.view.sort.ListKey
    public final String name() {
        return this.title;
    }

    @Override // com.selsatix.task.data.view.sort.ListKey
    public final int ordinal() {
        return this.index;
    }

    @Override // com.selsatix.task.data.view.sort.ListKey
    public final boolean isSelected() {
        // Every tag option always reports itself as selected.
        return true;
    }
}
