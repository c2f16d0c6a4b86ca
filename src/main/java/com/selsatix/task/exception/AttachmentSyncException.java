package com.selsatix.task.exception;

/**
 * Thrown when an attachment transfer fails for a reason the sync does not handle itself.
 */
public final class AttachmentSyncException extends AppException {
    public AttachmentSyncException(String message) {
        super(message);
    }
}
