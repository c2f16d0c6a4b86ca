package com.selsatix.task.data.keys;

import com.selsatix.task.data.SidebarNode;

/**
 * Every key of this type passes the fixed code 21 to SidebarNode.
 */
public final class DueGroupKey extends SidebarNode {
    public DueGroupKey(Object def, String defString) {
        super(def, 21, defString);
    }
}
