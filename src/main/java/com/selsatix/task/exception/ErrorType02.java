/*
 * Field-less AppException subtype that has only the implicit no-argument constructor.
 */
package com.selsatix.task.exception;

public final class ErrorType02 extends AppException {
}
