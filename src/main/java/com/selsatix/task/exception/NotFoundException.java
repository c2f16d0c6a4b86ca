package com.selsatix.task.exception;

/**
 * The server has no such item.
 */
public class NotFoundException extends AppException {
}
