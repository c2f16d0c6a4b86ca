package com.selsatix.task.exception;

/**
 * The server answered with an error.
 */
public class ServerException extends AppException {
}
