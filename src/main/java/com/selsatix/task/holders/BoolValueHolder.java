/*
 * Holds one public mutable boolean that the constructor sets and callers may change.
 */
package com.selsatix.task.holders;

public final class BoolValueHolder {
    public boolean enabled;

    public BoolValueHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
