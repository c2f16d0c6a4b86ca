/*
 * Wraps one int that cannot change once the constructor has set it.
 */
package com.selsatix.task.holders;

public final class FinalIntHolder {
    public final int value;

    public FinalIntHolder(int value) {
        this.value = value;
    }
}
