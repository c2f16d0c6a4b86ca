/*
 * AppException subtype offering no-argument and message-forwarding constructors, nothing else.
 */
package com.selsatix.task.exception;

public final class ErrorType10 extends AppException {
    public ErrorType10() {
    }

    public ErrorType10(String message) {
        super(message);
    }
}
