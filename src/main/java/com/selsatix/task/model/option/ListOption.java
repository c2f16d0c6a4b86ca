/*
 * Holds a fixed key, a display title, an ordinal and a selected flag for a list option. The
 * two-argument constructor gives ordinal 0 and unselected, and no setter changes any field
 * afterwards.
 */
package com.selsatix.task.model.option;

import com.selsatix.task.data.view.sort.ListKey;

public final class ListOption implements ListKey {
    private int index;
    private String key;
    private boolean selected = false;
    private String title;

    public ListOption(String keyName, String titleName, int ordinal, boolean selected) {
        this.title = titleName;
        this.key = keyName;
        this.index = ordinal;
        this.selected = selected;
    }

    public ListOption(String keyName, String titleName) {
        this.title = titleName;
        this.key = keyName;
        this.index = 0;
        this.selected = false;
    }

    @Override // com.selsatix.task.data.view.sort.ListKey
    public final boolean isSelected() {
        return this.selected;
    }

    @Override // com.selsatix.task.data.view.sort.ListKey
    public final String getKey() {
        return this.key;
    }

    @Override // com.selsatix.task.data.view.sort.ListKey
    public final String name() {
        return this.title;
    }

    @Override // com.selsatix.task.data.view.sort.ListKey
    public final int ordinal() {
        return this.index;
    }
}
