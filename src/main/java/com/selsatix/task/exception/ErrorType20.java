/*
 * Non-final AppException subtype, so it can be extended; the String constructor forwards the
 * message.
 */
package com.selsatix.task.exception;

public class ErrorType20 extends AppException {
    public ErrorType20() {
    }

    public ErrorType20(String message) {
        super(message);
    }
}
