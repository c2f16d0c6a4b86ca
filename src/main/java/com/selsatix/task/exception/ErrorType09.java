/*
 * AppException subtype; the message constructor delegates storage of the text to AppException.
 */
package com.selsatix.task.exception;

public final class ErrorType09 extends AppException {
    public ErrorType09() {
    }

    public ErrorType09(String message) {
        super(message);
    }
}
