package com.selsatix.task.mvp;

/**
 * The side of an MVP pair that a view reports to: a presenter or a callback.
 */
public interface BaseCallback {
}
