/*
 * Holds one public mutable int, set by the single constructor argument.
 */
package com.selsatix.task.holders;

public final class IntValueHolder {
    public int value;

    public IntValueHolder(int value) {
        this.value = value;
    }
}
