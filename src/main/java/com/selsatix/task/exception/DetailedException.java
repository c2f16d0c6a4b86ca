/*
 * AppException subtype adding a public detail field that neither constructor sets.
 */
package com.selsatix.task.exception;

public final class DetailedException extends AppException {
    public String detail;

    public DetailedException() {
    }

    public DetailedException(String str) {
        super(str);
    }
}
