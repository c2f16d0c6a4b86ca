/*
 * Holds a habit's archived and checked flags and a private check time.
 */
package com.selsatix.task.habit2

import java.util.Date

data class HabitStatusModel(
    val isArchived: Boolean,
    val isChecked: Boolean,
    private val checkTime: Date?
)
