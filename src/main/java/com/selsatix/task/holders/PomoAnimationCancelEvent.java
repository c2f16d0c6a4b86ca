package com.selsatix.task.holders;

/**
 * Asks the pomodoro progress views to stop their running animation.
 */
public final class PomoAnimationCancelEvent {
}
