package com.selsatix.task.sync.core.model;

import com.selsatix.task.data.Task2;

import java.util.ArrayList;
import java.util.List;

/**
 * Local tasks that took in a server change while they had local changes still to post: they are
 * written with the merge, and their pending sync items stay.
 */
public final class ItemChangeList {
    public final List<Task2> updatedTasks = new ArrayList<>();
    /** Tasks of this kind that have no local row yet (TaskMerger adds none). */
    public final List<Task2> missing = new ArrayList<>();
}
