/*
 * AppException subtype; a given message is passed straight to AppException.
 */
package com.selsatix.task.exception;

public final class ErrorType21 extends AppException {
    public ErrorType21() {
    }

    public ErrorType21(String message) {
        super(message);
    }
}
