/*
 * AppException subtype with an empty constructor and one forwarding a message.
 */
package com.selsatix.task.exception;

public final class ErrorType22 extends AppException {
    public ErrorType22() {
    }

    public ErrorType22(String message) {
        super(message);
    }
}
