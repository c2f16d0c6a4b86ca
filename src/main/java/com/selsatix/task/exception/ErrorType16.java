/*
 * AppException subtype, created with no message or with one passed upward.
 */
package com.selsatix.task.exception;

public final class ErrorType16 extends AppException {
    public ErrorType16() {
    }

    public ErrorType16(String message) {
        super(message);
    }
}
