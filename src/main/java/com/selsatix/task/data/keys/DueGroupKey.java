package com.selsatix.task.data.keys;

import com.selsatix.task.data.GroupKey;

/**
 * Every key of this type passes the fixed code 21 to GroupKey.
 */
public final class DueGroupKey extends GroupKey {
    public DueGroupKey(Object def, String defString) {
        super(def, 21, defString);
    }
}
