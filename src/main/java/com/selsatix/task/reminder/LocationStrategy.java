package com.selsatix.task.reminder;

import com.selsatix.task.data.LocationReminder;
import com.selsatix.task.greendao.LocationReminderDao;
import com.selsatix.task.reminder.model.ReminderItem;
import com.selsatix.task.reminder.model.TaskReminder;
import com.selsatix.task.utils.NotificationHelper;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * The reminder of a task's location, fired on entering or leaving it. Done and the date actions
 * act on the task as its own reminder does; the location's stored reminders and notification are
 * its own. Its notification has the tag "locationId" plus the location id.
 */
public final class LocationStrategy extends TaskStrategy {

    /**
     * Puts the location's stored reminders into status 2, so they are no longer active.
     */
    @Override
    public void markItemsDone(ReminderItem reminderItem) {
        TaskReminder taskReminder = (TaskReminder) reminderItem;
        LocationReminderDao dao = application.getDaoSession().getLocationReminderDao();
        List<LocationReminder> reminders = dao.queryBuilder()
                .where(LocationReminderDao.Properties.LocationId.eq(taskReminder.location.locationId), new WhereCondition[0])
                .build().forCurrentThread().list();
        if (!reminders.isEmpty()) {
            for (LocationReminder reminder : reminders) {
                reminder.status = 2;
            }
            dao.updateInTx(reminders);
        }
    }

    @Override
    public void cancelNotification(ReminderItem reminderItem) {
        TaskReminder taskReminder = (TaskReminder) reminderItem;
        NotificationHelper.cancel("locationId" + taskReminder.location.locationId,
                taskReminder.task.getId().intValue());
    }
}
