package com.selsatix.task.data.keys;

import com.selsatix.task.data.GroupKey;

/**
 * Every key of this type passes the fixed code 15 to GroupKey.
 */
public final class PriorityGroupKey extends GroupKey {
    public PriorityGroupKey(Object def, String defString) {
        super(def, 15, defString);
    }
}
