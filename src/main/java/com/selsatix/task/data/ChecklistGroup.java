/*
 * Mutable holder for a named, ordered group tied to a task by its id. The public fields can be
 * read and written directly or through the plain accessors, which add no checks or side effects.
 */
package com.selsatix.task.data;

import java.util.ArrayList;

public final class ChecklistGroup {
    private boolean pending;
    public String groupName;
    public String label;
    /**
     * Boxed, so a group not yet linked to a task can hold null here.
     */
    public Long taskId;
    public int sortOrder;
    public boolean archived = false;
    /**
     * Private with no setter, and nothing in this class assigns it after initialisation, so
     * isVisible returns true.
     */
    private boolean visible = true;
    private ArrayList<ChecklistItem2> items = new ArrayList<>();

    public final Long getTaskId() {
        return this.taskId;
    }

    public final void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public final String getGroupName() {
        return this.groupName;
    }

    public final void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final int getSortOrder() {
        return this.sortOrder;
    }

    public final void clearPending() {
        this.pending = false;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final boolean isVisible() {
        return this.visible;
    }
}
