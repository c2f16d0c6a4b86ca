/*
 * Holds one public mutable boolean, set by the single constructor argument.
 */
package com.selsatix.task.holders;

public final class FlagHolder {
    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
