package com.selsatix.task.holders;

/**
 * Posted sticky after the quick-add button was dragged to a new side, so views created later
 * also reset its position.
 */
public final class ResetAddKeyEvent {
}
