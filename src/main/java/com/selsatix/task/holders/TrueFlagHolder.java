/*
 * The true initializer is always overwritten, because the only constructor assigns enabled.
 */
package com.selsatix.task.holders;

public final class TrueFlagHolder {
    public boolean enabled = true;

    public TrueFlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
