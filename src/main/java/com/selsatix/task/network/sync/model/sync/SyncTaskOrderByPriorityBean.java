package com.selsatix.task.network.sync.model.sync;

import com.selsatix.task.network.sync.entity.TaskSortOrderByPriority;

import java.util.List;

/**
 * The orders of one entity in a priority group that changed and that were deleted since the last sync.
 */
public class SyncTaskOrderByPriorityBean {

    private List<TaskSortOrderByPriority> changed;
    private List<TaskSortOrderByPriority> deleted;

    public List<TaskSortOrderByPriority> getChanged() {
        return changed;
    }

    public void setChanged(List<TaskSortOrderByPriority> changed) {
        this.changed = changed;
    }

    public List<TaskSortOrderByPriority> getDeleted() {
        return deleted;
    }

    public void setDeleted(List<TaskSortOrderByPriority> deleted) {
        this.deleted = deleted;
    }
}
