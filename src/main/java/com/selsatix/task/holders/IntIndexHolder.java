/*
 * Holds one public mutable int, set by the single constructor argument.
 */
package com.selsatix.task.holders;

public final class IntIndexHolder {
    public int value;

    public IntIndexHolder(int value) {
        this.value = value;
    }
}
