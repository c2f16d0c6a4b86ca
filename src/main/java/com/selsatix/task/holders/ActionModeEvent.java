package com.selsatix.task.holders;

/**
 * Posted when a selection action mode starts (state 0) or finishes (state 1).
 */
public final class ActionModeEvent {
    public final int state;

    public ActionModeEvent(int state) {
        this.state = state;
    }
}
