/*
 * AppException subtype with no-argument and message-forwarding constructors only.
 */
package com.selsatix.task.exception;

public final class ErrorType18 extends AppException {
    public ErrorType18() {
    }

    public ErrorType18(String message) {
        super(message);
    }
}
