/*
 * Unchecked exception that keeps its string in a private field instead of passing it to
 * RuntimeException.
 */
package com.selsatix.task.exception;

public final class WrappedMessageException extends RuntimeException {
    private final String message;

    public WrappedMessageException(String str) {
        this.message = str;
    }
}
