/*
 * Unchecked exception built directly on RuntimeException, outside the AppException hierarchy, with
 * an optional message.
 */
package com.selsatix.task.exception;

public final class RuntimeFailure extends RuntimeException {
    public RuntimeFailure() {
    }

    public RuntimeFailure(String str) {
        super(str);
    }
}
