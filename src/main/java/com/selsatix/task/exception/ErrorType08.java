/*
 * AppException subtype, constructed either without a message or with one forwarded upward.
 */
package com.selsatix.task.exception;

public final class ErrorType08 extends AppException {
    public ErrorType08() {
    }

    public ErrorType08(String message) {
        super(message);
    }
}
