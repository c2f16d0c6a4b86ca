/*
 * AppException subtype with an empty constructor and a message-forwarding one.
 */
package com.selsatix.task.exception;

public final class ErrorType13 extends AppException {
    public ErrorType13() {
    }

    public ErrorType13(String message) {
        super(message);
    }
}
