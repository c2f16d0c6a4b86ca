package com.selsatix.task.reminder;

/**
 * The kinds of row in the reminder picker: "no reminder", a reminder at some time before or
 * after the date, and the row that adds a custom reminder. Rows sort in this order.
 */
public enum ReminderItemType {
    NO_REMINDER,
    INTERVAL,
    ADD_NEW
}
