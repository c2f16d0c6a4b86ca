/*
 * There is no constructor, so every new instance starts with value 1L and can be changed later.
 */
package com.selsatix.task.holders;

public final class LongOneHolder {
    public long value = 1L;
}
