/*
 * Holds two public mutable ints, assigned in argument order by the constructor.
 */
package com.selsatix.task.holders;

public final class IntPairHolder {
    public int first;
    public int second;

    public IntPairHolder(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
