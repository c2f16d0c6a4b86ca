package com.selsatix.task.holders;

import com.selsatix.task.data.SidebarNode;

/**
 * Adds nothing to DataBeanHolder, so it differs from the base class only by its type.
 */
public final class ProjectDataEntry extends DataBeanHolder {
    public ProjectDataEntry(SidebarNode data) {
        super(data);
    }
}
