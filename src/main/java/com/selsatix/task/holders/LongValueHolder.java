/*
 * The 0L field initializer is always replaced by the constructor argument.
 */
package com.selsatix.task.holders;

public final class LongValueHolder {
    public long value = 0L;

    public LongValueHolder(long value) {
        this.value = value;
    }
}
