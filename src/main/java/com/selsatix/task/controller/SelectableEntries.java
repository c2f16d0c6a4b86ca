/*
 * Base for a selection of entries that holds a set of selected entries and a set of pending ones.
 * Both sets are hash-based and start empty at construction. The selected set is returned directly,
 * not as a copy.
 */
package com.selsatix.task.controller;

import com.selsatix.task.SelsaTixApplicationBase;

import java.util.HashSet;
import java.util.Set;

public abstract class SelectableEntries<TIdentity, TEntry> {
    protected Set<TEntry> selected;

    protected Set<TEntry> pending;

    protected SelsaTixApplicationBase app;

    public interface SelectionListener {
        void onChanged();
        void onChanged(boolean isShowing);
    }

    public SelectableEntries() {
        app = SelsaTixApplicationBase.getInstance();
        selected = new HashSet<>();
        pending = new HashSet<>();
    }

    public final Set<TEntry> getSelected() {
        return selected;
    }
}
