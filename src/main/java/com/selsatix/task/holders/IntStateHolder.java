/*
 * Holds one public mutable int, set by the single constructor argument.
 */
package com.selsatix.task.holders;

public final class IntStateHolder {
    public int value;

    public IntStateHolder(int value) {
        this.value = value;
    }
}
