package com.selsatix.task.holders;

public final class BoolFlagHolder {
    public boolean enabled = false;

    /**
     * The field initializer sets false first, then the constructor's argument replaces it.
     */
    public BoolFlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
