/*
 * There is no constructor, so value starts at 0 and stays mutable afterwards.
 */
package com.selsatix.task.holders;

public final class ZeroIntHolder {
    public int value = 0;
}
