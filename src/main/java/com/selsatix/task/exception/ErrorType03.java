/*
 * AppException subtype; the String constructor passes its message up to AppException.
 */
package com.selsatix.task.exception;

public final class ErrorType03 extends AppException {
    public ErrorType03() {
    }

    public ErrorType03(String message) {
        super(message);
    }
}
