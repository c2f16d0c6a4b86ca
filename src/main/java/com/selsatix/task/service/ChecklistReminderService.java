package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.ChecklistReminderCache;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.ChecklistReminder;

/**
 * The stored reminders of checklist items, read and written through daoWrapper.
 */
public final class ChecklistReminderService {

    public ChecklistReminderCache daoWrapper;

    public ChecklistReminderService() {
        daoWrapper = new ChecklistReminderCache(
                SelsaTixApplicationBase.getInstance().getDaoSession().getChecklistReminderDao());
    }

    /**
     * Removes the item's reminders of the given type.
     */
    public final void deleteReminders(Long itemId, Constants.ReminderType type) {
        daoWrapper.deleteReminders(itemId, type);
    }

    /**
     * Stores the reminder; a new one gets its id set, which its alarm is keyed by.
     */
    public final void saveReminder(ChecklistReminder reminder) {
        daoWrapper.saveReminder(reminder);
    }
}
