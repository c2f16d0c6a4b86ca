/*
 * AppException subtype whose optional message is stored by the AppException constructor.
 */
package com.selsatix.task.exception;

public final class ErrorType12 extends AppException {
    public ErrorType12() {
    }

    public ErrorType12(String message) {
        super(message);
    }
}
