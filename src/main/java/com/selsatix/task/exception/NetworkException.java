package com.selsatix.task.exception;

/**
 * The server could not be reached.
 */
public class NetworkException extends AppException {
}
