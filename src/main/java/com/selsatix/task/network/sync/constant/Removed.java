package com.selsatix.task.network.sync.constant;

/**
 * Values that mark a removed reference.
 */
public final class Removed {

    /**
     * The assignee of a task that is assigned to nobody (the assignment was removed).
     */
    public static final Long ASSIGNEE = -1L;

    private Removed() {
    }
}
