/*
 * Base class that carries one final SidebarNode, fixed at construction, for its subclasses.
 */
package com.selsatix.task.holders;

import com.selsatix.task.data.SidebarNode;

public class DataBeanHolder {
    public final SidebarNode data;

    public DataBeanHolder(SidebarNode data) {
        this.data = data;
    }
}
