package com.selsatix.task.controller

/**
 * How a task's date changes kind when it is dragged in the calendar grid; TaskReminderConverter
 * keeps or clears its reminders by it.
 */
enum class TaskConvertType {
    ALL_DAY_TO_DURATION
}
