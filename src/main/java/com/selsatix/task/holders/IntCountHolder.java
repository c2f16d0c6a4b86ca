/*
 * Holds one public mutable int, set by the single constructor argument.
 */
package com.selsatix.task.holders;

public final class IntCountHolder {
    public int value;

    public IntCountHolder(int value) {
        this.value = value;
    }
}
