/*
 * Holds two public mutable Strings, assigned in argument order by the constructor.
 */
package com.selsatix.task.holders;

public final class StringPairHolder {
    public String first;
    public String second;

    public StringPairHolder(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
