/*
 * AppException subtype; a given message goes to AppException's message-storing constructor.
 */
package com.selsatix.task.exception;

public final class ErrorType06 extends AppException {
    public ErrorType06() {
    }

    public ErrorType06(String message) {
        super(message);
    }
}
