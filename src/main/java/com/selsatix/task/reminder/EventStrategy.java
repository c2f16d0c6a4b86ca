package com.selsatix.task.reminder;

import com.selsatix.task.reminder.model.CalendarReminder;

/**
 * What a device calendar event's reminder does when the user acts on it; each CalendarReminder
 * holds one, as each TaskReminder holds a ReminderStrategy.
 */
public interface EventStrategy extends ReminderActionListener<CalendarReminder> {
}
