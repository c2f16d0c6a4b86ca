package com.selsatix.task.holders;

/**
 * Posted when the user dismisses the skip-date swipe tip.
 */
public final class SkipDateTipsDismissedEvent {
}
