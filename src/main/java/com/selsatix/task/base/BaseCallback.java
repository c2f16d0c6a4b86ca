package com.selsatix.task.base;

/**
 * The side of a date screen that its view reports to.
 */
public interface BaseCallback {
}
