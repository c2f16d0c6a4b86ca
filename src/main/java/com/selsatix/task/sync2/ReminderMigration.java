/*
 * Moves task reminders from columns of the Tasks2 table into separate TaskReminder rows. migrate
 * first marks tasks that have a due date but no reminder as all-day. It then reads, through
 * queryReminderRows, every task that has a reminder, a due date and a reminder time, and builds
 * one TaskReminderItem for each. It also collects the task id when the reminder duration applied
 * to the due date falls on the same day as the stored reminder time. saveReminders then clears
 * reminder_time for the collected ids in one update and inserts the built reminders.
 */
package com.selsatix.task.sync2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsatix.task.profile.TaskColumns;
import com.selsatix.task.profile.ReminderColumns;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ListUtils;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.IsoDurationUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ReminderMigration {
    public final void migrate(SQLiteDatabase database) {
        String reminderColumnName = TaskColumns.reminder.name();
        String reminderTimeColumnName = TaskColumns.reminder_time.name();
        String dueDateColumnName = TaskColumns.Due_Date.name();

        // Tasks with a due date but without any reminder become all-day tasks
        ContentValues contentValues = new ContentValues();
        contentValues.put(TaskColumns.isAllDay.name(), true);
        database.update("Tasks2", contentValues, reminderColumnName + " IS NULL and " + reminderTimeColumnName + " IS NULL and " + dueDateColumnName + " NOT NULL", null);

        List<ReminderRow> rowList = queryReminderRows(database);
        List<Long> tempList = new ArrayList<>();
        List<TaskReminderItem> reminderList = new ArrayList<>();
        for (ReminderRow row : rowList) {
            // The reminder text is applied as an ISO duration to the due date; reminder_time is
            // cleared later only for tasks whose result falls on the same day as that
            // reminder_time.
            Date date = IsoDurationUtils.applyIsoDuration(row.reminder, row.dueDate);
            if (DateUtils.isSameDay(date, row.reminderTime)) {
                tempList.add(Long.valueOf(row.id));
            }
            TaskReminderItem taskReminderItem = new TaskReminderItem();
            // Every row gets a new record with a freshly generated sid, whether or not its id was
            // collected above.
            taskReminderItem.sid = DensityUtils.generateSid();
            taskReminderItem.userId = row.userId;
            taskReminderItem.taskId = row.id;
            taskReminderItem.taskServerId = row.sid;
            taskReminderItem.setReminder(row.reminder);
            reminderList.add(taskReminderItem);
        }

        saveReminders(tempList, reminderList, database);
    }

    private static void saveReminders(List<Long> taskIds, List<TaskReminderItem> reminders, SQLiteDatabase database) {
        // With no collected ids the update is skipped, so no empty IN clause is built.
        if (!taskIds.isEmpty()) {
            StringBuilder whereClause = new StringBuilder();
            ListUtils.appendInClause(whereClause, TaskColumns._id.getColumn(), taskIds);
            ContentValues taskValues = new ContentValues();
            taskValues.putNull(TaskColumns.reminder_time.name());
            database.update("Tasks2", taskValues, whereClause.toString(), null);
        }
        // Each reminder is inserted with its own call; the duration column holds the text returned
        // by getReminderText.
        for (TaskReminderItem reminder : reminders) {
            ContentValues values = new ContentValues();
            values.put(ReminderColumns.sid.name(), reminder.sid);
            values.put(ReminderColumns.task_id.name(), Long.valueOf(reminder.taskId));
            values.put(ReminderColumns.task_sid.name(), reminder.taskServerId);
            values.put(ReminderColumns.user_id.name(), reminder.userId);
            values.put(ReminderColumns.duration.name(), reminder.getReminderText());
            database.insert("TaskReminder", null, values);
        }
    }

    private List<ReminderRow> queryReminderRows(SQLiteDatabase database) {
        List<ReminderRow> list = new ArrayList<>();
        // Only rows with all three reminder-related columns set are read, so each row has data to
        // migrate.
        StringBuilder where = new StringBuilder().append(TaskColumns.reminder.name()).append(" NOT NULL and ").append(TaskColumns.Due_Date.name()).append(" NOT NULL and ").append(TaskColumns.reminder_time.name()).append(" NOT NULL");
        Cursor cursor = null;
        try {
            cursor = database.query("Tasks2", new String[]{TaskColumns._id.name(), TaskColumns.sId.name(), TaskColumns.User_Id.name(), TaskColumns.reminder.name(), TaskColumns.Due_Date.name(), TaskColumns.reminder_time.name()}, where.toString(), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ReminderRow row = new ReminderRow();
                    // Indexes 0 to 5 follow the projection order in the query above; reordering
                    // either one breaks the mapping.
                    row.id = cursor.getLong(0);
                    row.sid = cursor.getString(1);
                    row.userId = cursor.getString(2);
                    row.reminder = cursor.getString(3);
                    long dueTime = cursor.getLong(4);
                    // Non-positive millisecond values become null dates instead of the epoch.
                    row.dueDate = dueTime > 0 ? new Date(dueTime) : null;
                    long reminderTime = cursor.getLong(5);
                    row.reminderTime = reminderTime > 0 ? new Date(reminderTime) : null;
                    list.add(row);
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed even when reading fails.
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Holds one task's values as read by queryReminderRows; as an inner class, each instance
     * belongs to a ReminderMigration.
     */
    public final class ReminderRow {
        public long id;
        public String userId;
        public String reminder;
        public Date dueDate;
        public String sid;
        public Date reminderTime;
    }
}
