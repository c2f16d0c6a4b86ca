package com.selsatix.task.holders;

/**
 * Asks the task list to reload.
 */
public final class RefreshListEvent {
}
