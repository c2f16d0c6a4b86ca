/*
 * AppException subtype; the String constructor hands its text to AppException.
 */
package com.selsatix.task.exception;

public final class ErrorType17 extends AppException {
    public ErrorType17() {
    }

    public ErrorType17(String message) {
        super(message);
    }
}
