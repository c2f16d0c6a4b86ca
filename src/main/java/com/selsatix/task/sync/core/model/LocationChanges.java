package com.selsatix.task.sync.core.model;

import com.selsatix.task.data.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * The location changes that a sync brings for the tasks: locations to insert or update, and
 * locations to delete.
 */
public final class LocationChanges {
    public final List<Location> upserts = new ArrayList<>();
    public final List<Location> deletes = new ArrayList<>();

    public void add(Location location) {
        upserts.add(location);
    }

    public boolean isEmpty() {
        return upserts.isEmpty() && deletes.isEmpty();
    }
}
