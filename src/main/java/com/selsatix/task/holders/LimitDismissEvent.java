package com.selsatix.task.holders;

/**
 * Posted when the over-limit dialog is dismissed.
 */
public final class LimitDismissEvent {
}
