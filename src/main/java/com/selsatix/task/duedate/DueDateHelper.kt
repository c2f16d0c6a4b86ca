package com.selsatix.task.duedate

/**
 * Flags for the widgets' next reload: the habit editor marks the habits for a reload the way the
 * due-date widgets are always reloaded.
 */
object DueDateHelper {

    /** The due-date widgets reload on every update. */
    val dueDateWidgets = true

    /** The habits changed since the widgets last loaded them. */
    var habits = false
}
