/*
 * AppException subtype whose String constructor delegates the message to AppException.
 */
package com.selsatix.task.exception;

public final class ErrorType23 extends AppException {
    public ErrorType23() {
    }


    public ErrorType23(String message) {
        super(message);
    }
}
