/*
 * Holds one mutable boolean, which is set from the single constructor argument.
 */
package com.selsatix.task.holders;

public final class BoolStateHolder {
    public boolean enabled = false;

    /**
     * The false initializer on the field runs first and is then replaced by this argument.
     */
    public BoolStateHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
