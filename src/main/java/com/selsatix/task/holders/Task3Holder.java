/*
 * Wraps one Task3 in a final field named sortKey, fixed at construction.
 */
package com.selsatix.task.holders;

import com.selsatix.task.data.Task3;

public final class Task3Holder {
    public final Task3 sortKey;

    public Task3Holder(Task3 sortKey) {
        this.sortKey = sortKey;
    }
}
