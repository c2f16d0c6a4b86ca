package com.selsatix.task.network.sync.sync.constant;

/**
 * Why the server refused one item of a batch update.
 */
public enum ErrorType {
    EXISTED, DELETED, NOT_EXISTED, EXCEED_QUOTA, UNKNOWN
}
