package com.selsatix.task.holders;

/**
 * Asks the shown views to refresh their data.
 */
public final class RefreshEvent {
}
