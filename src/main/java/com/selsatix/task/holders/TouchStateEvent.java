package com.selsatix.task.holders;

/**
 * Posted when a touch starts (LOCK) or ends (UNLOCK), so other views hold still meanwhile.
 */
public final class TouchStateEvent {
    public final TouchAction action;

    public TouchStateEvent(TouchAction action) {
        this.action = action;
    }

    public enum TouchAction {
        LOCK,
        UNLOCK
    }
}
