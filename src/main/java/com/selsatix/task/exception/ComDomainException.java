package com.selsatix.task.exception;

/**
 * Sign-in failed because the account and the chosen domain do not match; shown with the
 * international site message.
 */
public final class ComDomainException extends AppException {
}
