/*
 * AppException subtype, built without a message or with one forwarded upward.
 */
package com.selsatix.task.exception;

public final class ErrorType24 extends AppException {
    public ErrorType24() {
    }

    public ErrorType24(String message) {
        super(message);
    }
}
