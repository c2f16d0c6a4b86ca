package com.selsatix.task.holders;

/**
 * Posted on every tick of a running pomodoro timer.
 */
public final class PomoTickEvent {
}
