/*
 * AppException subtype; a supplied message is forwarded to AppException.
 */
package com.selsatix.task.exception;

public final class ErrorType14 extends AppException {
    public ErrorType14() {
    }

    public ErrorType14(String message) {
        super(message);
    }
}
