package com.selsatix.task.holders;

/**
 * An int event value, set by the constructor.
 */
public final class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
