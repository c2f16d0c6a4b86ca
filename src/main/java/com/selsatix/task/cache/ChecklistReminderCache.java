/*
 * Keeps checklist reminders in a greenDAO table. It saves them with insert-or-replace and deletes
 * them by key or by item and type. It marks one as fired by setting its status to 1, and reads
 * pending or due reminders. The filtered reads use queries built once per cache, lazily under a
 * lock, with placeholder values that the inherited bindQueryParams replaces on each call.
 */
package com.selsatix.task.cache;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.ChecklistReminder;
import com.selsatix.task.greendao.ChecklistReminderDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

public final class ChecklistReminderCache extends QueryHelper<ChecklistReminder> {

    public ChecklistReminderDao dao;
    private Query<ChecklistReminder> dueQuery;
    private Query<ChecklistReminder> itemQuery;
    private Query<ChecklistReminder> pendingQuery;

    public ChecklistReminderCache(ChecklistReminderDao dao) {
        this.dao = dao;
    }

    public final void deleteReminder(Long _id) {
        dao.deleteByKey(_id);
    }

    public final void deleteReminders(Long itemId, Constants.ReminderType reminderType) {
        // The enum's ordinal is the stored type value, so the third constant matches rows with
        // type 2; reordering the constants changes which rows match.
        List<ChecklistReminder> reminders = queryByItemAndType(itemId, reminderType.ordinal())
                .list();
        // Skips the transactional delete when nothing matches.
        if (!reminders.isEmpty()) {
            dao.deleteInTx(reminders);
        }
    }

    public final Query<ChecklistReminder> getDueReminders(long now) {
        // Built once with placeholder values; the actual values are bound on every call.
        synchronized (this) {
            if (dueQuery == null) {
                dueQuery = buildQuery(dao,
                        ChecklistReminderDao.Properties.RemindTime.lt(0L),
                        ChecklistReminderDao.Properties.Status.eq(0)
                ).build();
            }
        }
        // The value of now fills the RemindTime placeholder, so only reminders with status 0 and a
        // remind time strictly before now are returned.
        return bindQueryParams(dueQuery, now);
    }

    public final Query<ChecklistReminder> getPendingReminders() {
        synchronized (this) {
            if (pendingQuery == null) {
                pendingQuery =
                        buildQuery(dao, ChecklistReminderDao.Properties.Status.eq(0), new WhereCondition[0])
                                .build();
            }
        }
        return bindQueryParams(pendingQuery, 0);
    }

    public final ChecklistReminder getReminder(long _id) {
        return dao.load(_id);
    }

    /**
     * Unknown ids are ignored. Status 1 takes a reminder out of the pending and due queries, which
     * both require status 0.
     */
    public final void markFired(long _id) {
        ChecklistReminder reminder = dao.load(_id);
        if (reminder != null) {
            reminder.status = 1;
            dao.update(reminder);
        }
    }

    private Query<ChecklistReminder> queryByItemAndType(long itemId, int type) {
        synchronized (this) {
            if (itemQuery == null) {
                itemQuery = buildQuery(
                        dao,
                        ChecklistReminderDao.Properties.ItemId.eq(0L),
                        ChecklistReminderDao.Properties.Type.eq(0)
                ).build();
            }
        }
        return bindQueryParams(itemQuery, new Object[]{itemId, type});
    }

    public final void saveReminder(ChecklistReminder reminder) {
        dao.insertOrReplace(reminder);
    }
}
