/*
 * Extends DataBeanHolder with a final boxed Long taskId, which may therefore hold null alongside
 * the SidebarNode.
 */
package com.selsatix.task.holders;

import com.selsatix.task.data.SidebarNode;

public final class TaskIdHolder extends DataBeanHolder {
    public final Long taskId;

    public TaskIdHolder(SidebarNode data, Long taskId) {
        super(data);
        this.taskId = taskId;
    }
}
