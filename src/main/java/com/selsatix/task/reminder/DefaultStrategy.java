package com.selsatix.task.reminder;

import com.selsatix.task.data.CalendarReminder;
import com.selsatix.task.reminder2.CalendarReminderManager;
import com.selsatix.task.service.CalendarReminderService;
import com.selsatix.task.utils.NotificationHelper;

import java.util.List;

/**
 * The reminder of a device calendar event: the event belongs to the calendar, so done only ends
 * the reminder. Its notification has the event's uid as tag and the event id as id.
 */
public class DefaultStrategy implements EventStrategy {

    /**
     * Puts every stored reminder of the event into status 2, so none of them reminds again.
     */
    @Override
    public void markItemsDone(com.selsatix.task.reminder.model.CalendarReminder reminder) {
        CalendarReminderManager manager = new CalendarReminderService().reminderManager;
        List<CalendarReminder> reminders = manager.getRemindersByEventId(reminder.eventId).list();
        if (!reminders.isEmpty()) {
            for (CalendarReminder stored : reminders) {
                stored.status = 2;
            }
            manager.calendarReminderDao.updateInTx(reminders);
        }
    }

    @Override
    public void handleFire(com.selsatix.task.reminder.model.CalendarReminder reminder) {
    }

    @Override
    public void cancelNotification(com.selsatix.task.reminder.model.CalendarReminder reminder) {
        NotificationHelper.cancel(reminder.uid, (int) reminder.eventId);
    }
}
