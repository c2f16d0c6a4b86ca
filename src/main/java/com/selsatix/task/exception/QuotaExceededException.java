package com.selsatix.task.exception;

/**
 * A quota, such as the daily upload limit, is used up.
 */
public class QuotaExceededException extends AppException {
}
