/*
 * Holds one public mutable String, which may be null if null is passed.
 */
package com.selsatix.task.holders;

public final class StringHolder {
    public String text;

    public StringHolder(String text) {
        this.text = text;
    }
}
