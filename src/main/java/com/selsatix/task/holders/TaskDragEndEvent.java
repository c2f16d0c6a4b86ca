package com.selsatix.task.holders;

/**
 * Posted when dragging a task in the calendar view ends with a drop.
 */
public final class TaskDragEndEvent {
}
