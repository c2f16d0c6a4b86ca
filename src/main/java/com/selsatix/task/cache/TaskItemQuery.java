/*
 * Reads checklist items for one task or one user with raw SQL that joins tasks, checklist items
 * and projects, and turns each row into a ScheduleSlot. Both public methods build the same WHERE
 * clause, differing only in the first condition, and pass it to queryItems, which selects the
 * ItemColumn columns and reads them back by ordinal. Rows must have task status 0, not be deleted,
 * have an unchecked item and an open project, and have a non-null start date, plus either a start
 * date after the start of today or a snooze time after now.
 */
package com.selsatix.task.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import com.selsatix.task.data.ScheduleSlot;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * Raw SQL query for checklist items of open tasks whose start date or snooze time is still ahead.
 */
public final class TaskItemQuery {

    /**
     * The constant order is both the SELECT column order and the cursor index used when reading,
     * so inserting or reordering constants shifts every read in queryItems.
     */
    enum ItemColumn {
        ITEM_ID("item._id"),
        ITEM_TASK_ID("item.task_id"),
        ITEM_PROJECT_ID("project._id"),
        ITEM_START_DATE("item.start_date"),
        ITEM_ALL_DAY("item.all_day"),
        ITEM_SNOOZE_TIME("item.snooze_reminder_time"),
        ITEM_ASSIGNEE("task.assignee");

        String columnName;

        ItemColumn(String name) {
            columnName = name;
        }

        /**
         * Names are produced in values() order, which keeps them aligned with the ordinals.
         */
        static String[] allColumnNames() {
            ItemColumn[] columns = values();
            String[] names = new String[columns.length];
            int i = 0;
            for (ItemColumn column : columns) {
                names[i++] = column.columnName;
            }

            return names;
        }
    }

    /**
     * Taken from the DaoSession once, at construction.
     */
    private Database database;

    public TaskItemQuery(DaoSession daoSession) {
        database = daoSession.getDatabase();
    }

    public final List<ScheduleSlot> getActiveItemsByTaskId(long taskId) {
        // The six ? placeholders are filled in order from selectionArgs, so both lists must change
        // together.
        String selection = "task._id = ? AND " +
                "task.task_status = ? AND " +
                "task._deleted = ? AND " +
                "item.checked = ? AND " +
                "project.closed = 0 AND " +
                ItemColumn.ITEM_START_DATE.columnName + " NOT NULL " + "AND " +
                "(" + ItemColumn.ITEM_START_DATE.columnName + " > ? OR " +
                ItemColumn.ITEM_SNOOZE_TIME.columnName + " > ?)";
        // Worked case: if today starts at T and now is T+3h, an item starting at T+1h passes
        // through the start-date branch even though that time is already past.
        String[] selectionArgs = new String[]{
                String.valueOf(taskId),
                "0",
                "0",
                "0",
                DateUtils.getTodayStart().getTime() + "",
                System.currentTimeMillis() + ""
        };

        return queryItems(selection, selectionArgs);
    }

    public final List<ScheduleSlot> getActiveItemsByUserId(String userId) {
        String selection = "task.user_id = ? AND " +
                "task.task_status = ? AND " +
                "task._deleted = ? AND " +
                "item.checked = ? AND " +
                "project.closed = 0 AND " +
                ItemColumn.ITEM_START_DATE.columnName + " NOT NULL " + "AND " +
                "(" + ItemColumn.ITEM_START_DATE.columnName + " > ? OR " +
                ItemColumn.ITEM_SNOOZE_TIME.columnName + " > ?)";
        String[] selectionArgs = new String[]{
                userId,
                "0",
                "0",
                "0",
                DateUtils.getTodayStart().getTime() + "",
                System.currentTimeMillis() + ""
        };

        return queryItems(selection, selectionArgs);
    }

    private List<ScheduleSlot> queryItems(String selection, String[] selectionArgs) {
        // Tasks are joined to their checklist items by task id, and each pair to its project by
        // project id.
        String tables = "(Tasks2 as task, checklist_item as item " +
                "ON task._id = item.task_id) " +
                "JOIN project ON project._id = task.project_id";
        String queryString = SQLiteQueryBuilder.buildQueryString(false, tables,
                ItemColumn.allColumnNames(), selection, null,
                null, null, null);

        List<ScheduleSlot> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(queryString, selectionArgs);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                ScheduleSlot slot = new ScheduleSlot();
                slot.id = cursor.getLong(ItemColumn.ITEM_ID.ordinal());
                slot.entityId = cursor.getLong(ItemColumn.ITEM_TASK_ID.ordinal());
                // Columns map onto the slot as follows: project id goes to endMillis, start date
                // to endDate, snooze time to startDate and assignee to startMillis.
                slot.endMillis = cursor.getLong(ItemColumn.ITEM_PROJECT_ID.ordinal());
                long startTime = cursor.getLong(ItemColumn.ITEM_START_DATE.ordinal());
                // A stored 0 leaves endDate unset rather than creating a date at epoch 0.
                if (startTime > 0) {
                    slot.endDate = new Date(startTime);
                }
                slot.isAllDay = cursor.getInt(ItemColumn.ITEM_ALL_DAY.ordinal()) > 0;
                long snoozeTime = cursor.getLong(ItemColumn.ITEM_SNOOZE_TIME.ordinal());
                if (snoozeTime > 0) {
                    slot.startDate = new Date(snoozeTime);
                }
                slot.startMillis = cursor.getLong(ItemColumn.ITEM_ASSIGNEE.ordinal());
                results.add(slot);

                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return results;
    }

}
