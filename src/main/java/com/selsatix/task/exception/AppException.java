/*
 * Unchecked base exception that keeps its message in its own protected field as well as in
 * RuntimeException; the no-argument form leaves both unset.
 */
package com.selsatix.task.exception;

public class AppException extends RuntimeException {
    protected String message;

    public AppException() {
    }

    public AppException(String message) {
        super(message);
        this.message = message;
    }
}
