/*
 * AppException subtype whose message constructor delegates to AppException's String constructor.
 */
package com.selsatix.task.exception;

public final class ErrorType15 extends AppException {
    public ErrorType15() {
    }

    public ErrorType15(String message) {
        super(message);
    }
}
