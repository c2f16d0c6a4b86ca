package com.selsatix.task.sync.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows a sync step adds, updates and deletes, gathered so that they are written together.
 */
public class ChangeCollector<T> {

    public final List<T> added = new ArrayList<>();
    public final List<T> updated = new ArrayList<>();
    public final List<T> deleted = new ArrayList<>();

    public void addAdded(T item) {
        added.add(item);
    }

    public void addUpdated(T item) {
        updated.add(item);
    }

    public void addDeleted(T item) {
        deleted.add(item);
    }

    public boolean isEmpty() {
        return added.isEmpty() && updated.isEmpty() && deleted.isEmpty();
    }
}
