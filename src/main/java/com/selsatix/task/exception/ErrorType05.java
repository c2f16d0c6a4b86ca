/*
 * AppException subtype with an empty constructor and one that forwards a message.
 */
package com.selsatix.task.exception;

public final class ErrorType05 extends AppException {
    public ErrorType05() {
    }

    public ErrorType05(String message) {
        super(message);
    }
}
