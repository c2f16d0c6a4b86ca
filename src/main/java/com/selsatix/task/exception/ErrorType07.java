/*
 * AppException subtype whose String constructor hands the message to AppException unchanged.
 */
package com.selsatix.task.exception;

public final class ErrorType07 extends AppException {
    public ErrorType07() {
    }

    public ErrorType07(String message) {
        super(message);
    }
}
