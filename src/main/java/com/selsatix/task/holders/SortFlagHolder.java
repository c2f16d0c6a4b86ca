/*
 * Pairs a mutable int sortOrder with a boolean flag. The constructor takes sortOrder first, then
 * flag.
 */
package com.selsatix.task.holders;

public final class SortFlagHolder {
    public boolean flag = false;
    public int sortOrder;

    public SortFlagHolder(int sortOrder, boolean flag) {
        this.sortOrder = sortOrder;
        this.flag = flag;
    }
}
