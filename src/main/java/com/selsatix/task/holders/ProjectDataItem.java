package com.selsatix.task.holders;

import com.selsatix.task.data.SidebarNode;

/**
 * Adds nothing to DataBeanHolder, so it differs from the base class only by its type.
 */
public final class ProjectDataItem extends DataBeanHolder {

    public ProjectDataItem(SidebarNode data) {
        super(data);
    }
}
