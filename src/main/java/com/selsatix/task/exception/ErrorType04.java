/*
 * AppException subtype whose optional message is forwarded to the AppException constructor.
 */
package com.selsatix.task.exception;

public final class ErrorType04 extends AppException {
    public ErrorType04() {
    }

    public ErrorType04(String message) {
        super(message);
    }
}
