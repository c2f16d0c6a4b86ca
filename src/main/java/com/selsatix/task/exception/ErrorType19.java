/*
 * AppException subtype whose optional message is kept by AppException.
 */
package com.selsatix.task.exception;

public final class ErrorType19 extends AppException {
    public ErrorType19() {
    }

    public ErrorType19(String message) {
        super(message);
    }
}
