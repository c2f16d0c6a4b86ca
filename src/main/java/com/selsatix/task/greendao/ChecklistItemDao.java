/*
 * Maps ChecklistItem2 objects to rows of the checklist_item SQLite table for greenDAO's
 * AbstractDao, which drives the calls below. Properties fixes each field's column position.
 * createTable lays out the columns in that same order, bindValues writes fields into statement
 * slots numbered position plus one, and both readEntity forms read cursor columns at offset plus
 * position, so all four must change together. After an insert, updateKeyAfterInsert copies the
 * generated row id back into the entity. _queryTask2_ChecklistItems builds one shared TASK_ID
 * query on first use, keeps it in a field, and runs it per thread for each task id.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.ChecklistItem2;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * DAO for table "checklist_item".
 */
public class ChecklistItemDao extends AbstractDao<ChecklistItem2, Long> {

    /**
     * createTable and dropTable hardcode this same name in their SQL, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "checklist_item";

    /**
     * Properties of entity ChecklistItem2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal must match the column's place in createTable, its slot in bindValues
         * (ordinal + 1) and its read position in readEntity (offset + ordinal): Title, ordinal 5,
         * binds to slot 6 and is read at offset + 5. Id is the only key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "sId");
        public final static Property TaskId = new Property(2, long.class, "taskId", false, "TASK_ID");
        public final static Property TaskSid = new Property(3, String.class, "taskSid", false, "TASK_SID");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        /**
         * Checked, Deleted and Status are plain ints backed by NOT NULL columns, so they are bound
         * and read without null checks.
         */
        public final static Property Checked = new Property(6, int.class, "checked", false, "CHECKED");
        public final static Property SortOrder = new Property(7, Long.class, "sortOrder", false, "SORT_ORDER");
        /**
         * Every Date property is stored as INTEGER milliseconds since the epoch via Date.getTime
         * and is rebuilt with new Date(long) on read.
         */
        public final static Property CreatedTime = new Property(8, Date.class, "createdTime", false, "CREATED_TIME");
        public final static Property ModifiedTime = new Property(9, Date.class, "modifiedTime", false, "MODIFIED_TIME");
        public final static Property StartDate = new Property(10, Date.class, "startDate", false, "START_DATE");
        public final static Property ServerStartDate = new Property(11, Date.class, "serverStartDate", false, "SERVER_START_DATE");
        /**
         * AllDay is stored as 1 or 0 in a NOT NULL column.
         */
        public final static Property AllDay = new Property(12, boolean.class, "allDay", false, "ALL_DAY");
        public final static Property SnoozeReminderTime = new Property(13, Date.class, "snoozeReminderTime", false, "SNOOZE_REMINDER_TIME");
        public final static Property CompletedTime = new Property(14, Date.class, "completedTime", false, "COMPLETED_TIME");
        /**
         * Deleted and Status map to the underscore-prefixed columns _deleted and _status, and raw
         * SQL must use those names as written.
         */
        public final static Property Deleted = new Property(15, int.class, "deleted", false, "_deleted");
        public final static Property Status = new Property(16, int.class, "status", false, "_status");
        public final static Property TimeZone = new Property(17, String.class, "timeZone", false, "TIME_ZONE");
    }

    /**
     * Built on first use by _queryTask2_ChecklistItems under the DAO's lock and then shared.
     * Callers run it through forCurrentThread so that each thread sets its own parameter.
     */
    private Query<ChecklistItem2> task2_ChecklistItemsQuery;

    public ChecklistItemDao(DaoConfig config) {
        super(config);
    }
    
    public ChecklistItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With an empty constraint, CREATE fails if the table already exists; passing true makes
        // it a no-op instead.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must follow the Property ordinals, because readEntity reads by
        // position. Declaring _id as INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite assign the key
        // when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"checklist_item\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"sId\" TEXT," + // 1: sid
                "\"TASK_ID\" INTEGER NOT NULL ," + // 2: taskId
                "\"TASK_SID\" TEXT," + // 3: taskSid
                "\"USER_ID\" TEXT," + // 4: userId
                "\"TITLE\" TEXT," + // 5: title
                "\"CHECKED\" INTEGER NOT NULL ," + // 6: checked
                "\"SORT_ORDER\" INTEGER," + // 7: sortOrder
                "\"CREATED_TIME\" INTEGER," + // 8: createdTime
                "\"MODIFIED_TIME\" INTEGER," + // 9: modifiedTime
                "\"START_DATE\" INTEGER," + // 10: startDate
                "\"SERVER_START_DATE\" INTEGER," + // 11: serverStartDate
                "\"ALL_DAY\" INTEGER NOT NULL ," + // 12: allDay
                "\"SNOOZE_REMINDER_TIME\" INTEGER," + // 13: snoozeReminderTime
                "\"COMPLETED_TIME\" INTEGER," + // 14: completedTime
                "\"_deleted\" INTEGER NOT NULL ," + // 15: deleted
                "\"_status\" INTEGER NOT NULL ," + // 16: status
                "\"TIME_ZONE\" TEXT);"); // 17: timeZone
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite report an error
        // through execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"checklist_item\"";
        db.execSQL(sql);
    }
    
    /**
     * Mirrors the SQLiteStatement overload line for line, so any column change has to be made in
     * both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChecklistItem2 entity) {
        // Bindings persist on a statement until cleared. Clearing first makes every slot that a
        // null field skips below stay NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, so on insert SQLite generates the key, which
        // updateKeyAfterInsert then stores back.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        // taskId, checked, allDay, deleted and status are primitives backing NOT NULL columns, so
        // they are bound unconditionally.
        stmt.bindLong(3, entity.taskId);
 
        String taskSid = entity.taskSid;
        if (taskSid != null) {
            stmt.bindString(4, taskSid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(6, title);
        }
        stmt.bindLong(7, entity.checked);
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(8, sortOrder);
        }
 
        Date createdTime = entity.createdTime;
        if (createdTime != null) {
            // Dates are stored as epoch milliseconds. For example, a createdTime 1,000 ms after
            // the epoch is stored as 1000 in slot 9, and readEntity gives it back as new
            // Date(1000).
            stmt.bindLong(9, createdTime.getTime());
        }
 
        Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(10, modifiedTime.getTime());
        }
 
        Date startDate = entity.startDate;
        if (startDate != null) {
            stmt.bindLong(11, startDate.getTime());
        }
 
        Date serverStartDate = entity.serverStartDate;
        if (serverStartDate != null) {
            stmt.bindLong(12, serverStartDate.getTime());
        }
        // Booleans become 1 or 0, and readEntity turns them back with getShort != 0, so any
        // nonzero stored value reads as true.
        stmt.bindLong(13, entity.allDay ? 1L: 0L);
 
        Date snoozeReminderTime = entity.snoozeReminderTime;
        if (snoozeReminderTime != null) {
            stmt.bindLong(14, snoozeReminderTime.getTime());
        }
 
        Date completedTime = entity.completedTime;
        if (completedTime != null) {
            stmt.bindLong(15, completedTime.getTime());
        }
        stmt.bindLong(16, entity.deleted);
        stmt.bindLong(17, entity.status);
 
        String timeZone = entity.timeZone;
        if (timeZone != null) {
            stmt.bindString(18, timeZone);
        }
    }

    /**
     * Applies the same slot mapping and null handling to the platform SQLiteStatement; keep it in
     * step with the DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChecklistItem2 entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        stmt.bindLong(3, entity.taskId);
 
        String taskSid = entity.taskSid;
        if (taskSid != null) {
            stmt.bindString(4, taskSid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(6, title);
        }
        stmt.bindLong(7, entity.checked);
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(8, sortOrder);
        }
 
        Date createdTime = entity.createdTime;
        if (createdTime != null) {
            stmt.bindLong(9, createdTime.getTime());
        }
 
        Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(10, modifiedTime.getTime());
        }
 
        Date startDate = entity.startDate;
        if (startDate != null) {
            stmt.bindLong(11, startDate.getTime());
        }
 
        Date serverStartDate = entity.serverStartDate;
        if (serverStartDate != null) {
            stmt.bindLong(12, serverStartDate.getTime());
        }
        stmt.bindLong(13, entity.allDay ? 1L: 0L);
 
        Date snoozeReminderTime = entity.snoozeReminderTime;
        if (snoozeReminderTime != null) {
            stmt.bindLong(14, snoozeReminderTime.getTime());
        }
 
        Date completedTime = entity.completedTime;
        if (completedTime != null) {
            stmt.bindLong(15, completedTime.getTime());
        }
        stmt.bindLong(16, entity.deleted);
        stmt.bindLong(17, entity.status);
 
        String timeZone = entity.timeZone;
        if (timeZone != null) {
            stmt.bindString(18, timeZone);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so _id sits at offset +
        // 0. A NULL id yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChecklistItem2 readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, which must line up with the
        // Property ordinals. Nullable columns are checked with isNull first so that they become
        // null, while NOT NULL columns are read directly.
        ChecklistItem2 entity = new ChecklistItem2( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.getLong(offset + 2), // taskId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskSid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.getInt(offset + 6), // checked
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // sortOrder
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // createdTime
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // modifiedTime
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // startDate
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // serverStartDate
            cursor.getShort(offset + 12) != 0, // allDay
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // snoozeReminderTime
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // completedTime
            cursor.getInt(offset + 15), // deleted
            cursor.getInt(offset + 16), // status
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // timeZone
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChecklistItem2 entity, int offset) {
        // Overwrites every field of an existing entity from the row, in the same column order as
        // the constructing readEntity; both must change together.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.taskId = cursor.getLong(offset + 2);
        entity.taskSid = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.userId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.title = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.checked = cursor.getInt(offset + 6);
        entity.sortOrder = cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
        entity.createdTime = cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8));
        entity.modifiedTime = cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9));
        entity.startDate = cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10));
        entity.serverStartDate = cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11));
        entity.allDay = cursor.getShort(offset + 12) != 0;
        entity.snoozeReminderTime = cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13));
        entity.completedTime = cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14));
        entity.deleted = cursor.getInt(offset + 15);
        entity.status = cursor.getInt(offset + 16);
        entity.timeZone = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChecklistItem2 entity, long rowId) {
        // rowId is SQLite's id for the inserted row, which equals _id for an INTEGER PRIMARY KEY
        // column, so it is copied into the entity and returned as the key.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChecklistItem2 entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ChecklistItem2 entity) {
        // Unlike getKey, this needs a non-null entity. A false result means the entity has no id
        // yet.
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true tells the base class that existing entity objects may be written into, as
        // readEntity with an entity argument and updateKeyAfterInsert do.
        return true;
    }
    
    /** Internal query to resolve the "checklistItems" to-many relationship of Task2. */
    public List<ChecklistItem2> _queryTask2_ChecklistItems(long taskId) {
        // The lock covers only the lazy build, so two threads cannot both create and assign the
        // shared query. Running the query happens outside the lock.
        synchronized (this) {
            if (task2_ChecklistItemsQuery == null) {
                QueryBuilder<ChecklistItem2> queryBuilder = queryBuilder();
                // The null passed to eq is a placeholder for parameter 0, which setParameter below
                // fills with the real task id. The empty array adds no further conditions.
                queryBuilder.where(Properties.TaskId.eq((Object)null),
                        new WhereCondition[]{});
                task2_ChecklistItemsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for the calling thread, so setting the parameter
        // here does not disturb the same query running on another thread.
        Query<ChecklistItem2> query = task2_ChecklistItemsQuery.forCurrentThread();
        query.setParameter(0, taskId);
        // Loads every item whose TASK_ID equals taskId into a list; for example, taskId 7 returns
        // the rows with TASK_ID 7.
        return query.list();
    }

}
