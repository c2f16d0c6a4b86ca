package com.selsatix.task.holders;

/**
 * Asks an open dialog that listens for it to close.
 */
public final class DismissDialogEvent {
}
