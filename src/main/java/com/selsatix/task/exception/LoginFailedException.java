package com.selsatix.task.exception;

/**
 * Sign-in with the given account and password failed.
 */
public final class LoginFailedException extends AppException {
}
