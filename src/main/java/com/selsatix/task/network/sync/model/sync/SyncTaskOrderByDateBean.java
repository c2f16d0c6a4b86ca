package com.selsatix.task.network.sync.model.sync;

import com.selsatix.task.network.sync.entity.TaskSortOrderByDate;

import java.util.List;

/**
 * The orders of one entity in a day's list that changed and that were deleted since the last sync.
 */
public class SyncTaskOrderByDateBean {

    private List<TaskSortOrderByDate> changed;
    private List<TaskSortOrderByDate> deleted;

    public List<TaskSortOrderByDate> getChanged() {
        return changed;
    }

    public void setChanged(List<TaskSortOrderByDate> changed) {
        this.changed = changed;
    }

    public List<TaskSortOrderByDate> getDeleted() {
        return deleted;
    }

    public void setDeleted(List<TaskSortOrderByDate> deleted) {
        this.deleted = deleted;
    }
}
