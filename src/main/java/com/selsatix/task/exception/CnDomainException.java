package com.selsatix.task.exception;

/**
 * Sign-in failed because the account and the chosen domain do not match; shown with the China
 * site message.
 */
public final class CnDomainException extends AppException {
}
