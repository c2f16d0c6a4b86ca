package com.selsatix.task.holders;

/**
 * Asks the pomodoro progress views to redraw from the timer's current state.
 */
public final class PomoProgressRefreshEvent {
}
