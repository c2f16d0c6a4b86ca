package com.selsatix.task.network.sync.model.sync;

import com.selsatix.task.network.sync.entity.TaskSortOrderByProject;

import java.util.List;

/**
 * The orders of one entity in a list that changed and that were deleted since the last sync.
 */
public class SyncTaskOrderByProjectBean {

    private List<TaskSortOrderByProject> changed;
    private List<TaskSortOrderByProject> deleted;

    public List<TaskSortOrderByProject> getChanged() {
        return changed;
    }

    public void setChanged(List<TaskSortOrderByProject> changed) {
        this.changed = changed;
    }

    public List<TaskSortOrderByProject> getDeleted() {
        return deleted;
    }

    public void setDeleted(List<TaskSortOrderByProject> deleted) {
        this.deleted = deleted;
    }
}
