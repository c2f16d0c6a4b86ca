/*
 * Maps TaskReminderItem objects to rows of the TaskReminder table and looks up the reminders that
 * belong to one task id. bindValues writes parameters 1 to 6 and readEntity reads cursor columns
 * offset+0 to offset+5 in the order of createTable. The trigger is stored as TEXT, through
 * toTriggerString on write and TriggerRule.parse on read. The constructing readEntity delegates to
 * the filling one, so the read mapping lives in one method. _queryTask2_Reminders builds its query
 * once, caches it in task2_RemindersQuery, then runs a per-thread copy with the task id bound.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.reminder.trigger.TriggerRule;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "TaskReminder".
 * TaskReminderItem keeps older field names: recordId holds id, taskServerId taskSid and reminder
 * the trigger (duration).
*/
public class TaskReminderDao extends AbstractDao<TaskReminderItem, Long> {

    /**
     * Table and column names here are in lower or mixed case and must match the quoted names in
     * createTable exactly.
     */
    public static final String TABLENAME = "TaskReminder";

    /**
     * Properties of entity TaskReminderItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "sid");
        /**
         * long.class fits the NOT NULL task_id column, which bindValues fills on every write and
         * the relation query below filters on.
         */
        public final static Property TaskId = new Property(2, long.class, "taskId", false, "task_id");
        public final static Property TaskSid = new Property(3, String.class, "taskSid", false, "task_sid");
        public final static Property UserId = new Property(4, String.class, "userId", false, "user_id");
        public final static Property Duration = new Property(5, String.class, "duration", false, "duration");
    }


    public TaskReminderDao(DaoConfig config) {
        super(config);
    }
    
    public TaskReminderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns the statement into "CREATE TABLE IF NOT EXISTS ...", so an
        // existing table is kept.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TaskReminder\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"sid\" TEXT," + // 1: sid
                "\"task_id\" INTEGER NOT NULL ," + // 2: taskId
                "\"task_sid\" TEXT," + // 3: taskSid
                "\"user_id\" TEXT," + // 4: userId
                "\"duration\" TEXT);"); // 5: duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TaskReminder\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskReminderItem entity) {
        // Cleared so that any nullable field skipped below binds NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null recordId leaves _id unbound, so SQLite assigns the next AUTOINCREMENT id on
        // insert.
        Long id = entity.recordId;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        // Bound without a check because taskId is a primitive and the column is NOT NULL.
        stmt.bindLong(3, entity.taskId);
 
        String taskSid = entity.taskServerId;
        if (taskSid != null) {
            stmt.bindString(4, taskSid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        // The rule is written as the string from toTriggerString; readEntity turns that string
        // back with TriggerRule.parse, so both must agree on the format.
        TriggerRule duration = entity.reminder;
        if (duration != null) {
            stmt.bindString(6, duration.toTriggerString());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskReminderItem entity) {
        // Same binding for Android's SQLiteStatement; parameter numbers must stay in step with the
        // version above.
        stmt.clearBindings();
 
        Long id = entity.recordId;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        stmt.bindLong(3, entity.taskId);
 
        String taskSid = entity.taskServerId;
        if (taskSid != null) {
            stmt.bindString(4, taskSid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        TriggerRule duration = entity.reminder;
        if (duration != null) {
            stmt.bindString(6, duration.toTriggerString());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskReminderItem readEntity(Cursor cursor, int offset) {
        // Builds an empty item and fills it through the three-argument readEntity, so changes to
        // the read mapping go there only.
        TaskReminderItem entity = new TaskReminderItem();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskReminderItem entity, int offset) {
        entity.recordId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.taskId = cursor.getLong(offset + 2);
        entity.taskServerId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.userId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        // A NULL duration gives a null reminder without calling parse.
        entity.reminder = cursor.isNull(offset + 5) ? null : TriggerRule.parse(cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskReminderItem entity, long rowId) {
        // Writes SQLite's new row id into recordId so later updates and deletes of this object
        // target that row.
        entity.recordId = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(TaskReminderItem entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.recordId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskReminderItem entity) {
        // The entity must not be null; a null recordId counts as having no key.
        return entity.recordId != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "reminders" to-many relationship of Task2. */
    public List<TaskReminderItem> _queryTask2_Reminders(long taskId) {
        // Locking on the DAO lets only one thread at a time check and build the cached query.
        synchronized (this) {
            if (task2_RemindersQuery == null) {
                QueryBuilder<TaskReminderItem> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real task id is set on each call below.
                queryBuilder.where(Properties.TaskId.eq(null));
                task2_RemindersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for the calling thread, so setting its parameter
        // does not disturb another thread running the same query.
        Query<TaskReminderItem> query = task2_RemindersQuery.forCurrentThread();
        // For example, _queryTask2_Reminders(42) binds 42 and returns every row whose task_id is
        // 42, as an empty list when there is none.
        query.setParameter(0, taskId);
        return query.list();
    }

    /**
     * Null until the first call to _queryTask2_Reminders builds it, then reused by each later
     * call.
     */
    private Query<TaskReminderItem> task2_RemindersQuery;
    
}
