/*
 * AppException subtype; its String constructor passes the message up unchanged.
 */
package com.selsatix.task.exception;

public final class ErrorType11 extends AppException {
    public ErrorType11() {
    }

    public ErrorType11(String message) {
        super(message);
    }
}
