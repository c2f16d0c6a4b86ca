package com.selsatix.task.holders;

/**
 * Posted when the pomodoro is stopped from outside the app, so its screens can close.
 */
public final class PomoExitEvent {
}
