package com.selsatix.task.data.keys;

import com.selsatix.task.data.SidebarNode;

/**
 * Every key of this type passes the fixed code 15 to SidebarNode.
 */
public final class PriorityGroupKey extends SidebarNode {
    public PriorityGroupKey(Object def, String defString) {
        super(def, 15, defString);
    }
}
