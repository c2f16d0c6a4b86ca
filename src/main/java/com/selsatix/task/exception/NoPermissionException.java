package com.selsatix.task.exception;

/**
 * The server refused the request for lack of permission.
 */
public class NoPermissionException extends AppException {
}
