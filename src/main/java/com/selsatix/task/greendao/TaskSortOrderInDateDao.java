/*
 * Maps TaskSortOrderInDate objects to rows of a ten-column SQLite table through greenDAO's
 * AbstractDao. The rows hold a user, a date, a task id and sort order values. The column order is
 * shared by the Properties ordinals, the CREATE TABLE statement, the 1-based bind indexes in both
 * bindValues overloads and the 0-based cursor offsets in readEntity, so adding or moving a column
 * means changing all of them together. Writes go through bindValues, and reads either build a new
 * entity or refill an existing one from a cursor. After an insert, the generated row id is copied
 * back into the entity.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.TaskSortOrderInDate;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TaskSortOrderInDate".
*/
public class TaskSortOrderInDateDao extends AbstractDao<TaskSortOrderInDate, Long> {

    /**
     * createTable and dropTable spell out this same table name as a literal instead of using the
     * constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "TaskSortOrderInDate";

    /**
     * Properties of entity TaskSortOrderInDate.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal: it is the cursor offset used by
         * readEntity and one less than the bind index. For example, Status has ordinal 7, is read
         * at offset + 7 and is bound at index 8. The last argument is the exact SQL column name,
         * including "_id", "modifiedTime" and "_status".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
        /**
         * The PROJECT_ID column is bound from the entity's legacySortOrder field, and
         * readEntity(Cursor, entity, int) writes it back into that same field.
         */
        public final static Property ProjectId = new Property(3, long.class, "projectId", false, "PROJECT_ID");
        public final static Property TaskServerId = new Property(4, String.class, "taskServerId", false, "TASK_SERVER_ID");
        public final static Property SortOrder = new Property(5, long.class, "sortOrder", false, "SORT_ORDER");
        public final static Property ModifiedTime = new Property(6, java.util.Date.class, "modifiedTime", false, "modifiedTime");
        public final static Property Status = new Property(7, int.class, "status", false, "_status");
        public final static Property EntityType = new Property(8, int.class, "entityType", false, "ENTITY_TYPE");
        public final static Property EntitySid = new Property(9, String.class, "entitySid", false, "ENTITY_SID");
    }


    public TaskSortOrderInDateDao(DaoConfig config) {
        super(config);
    }
    
    public TaskSortOrderInDateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so creating
        // the table again does not fail when it already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by long or int fields are NOT NULL, which matches readEntity reading them
        // with no isNull check; columns backed by object fields may hold NULL. AUTOINCREMENT on
        // _id lets SQLite assign the key when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"TaskSortOrderInDate\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DATE\" TEXT," + // 2: date
                "\"PROJECT_ID\" INTEGER NOT NULL ," + // 3: projectId
                "\"TASK_SERVER_ID\" TEXT," + // 4: taskServerId
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 5: sortOrder
                "\"modifiedTime\" INTEGER," + // 6: modifiedTime
                "\"_status\" INTEGER NOT NULL ," + // 7: status
                "\"ENTITY_TYPE\" INTEGER NOT NULL ," + // 8: entityType
                "\"ENTITY_SID\" TEXT);"); // 9: entitySid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false and the table is missing, execSQL fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TaskSortOrderInDate\"";
        db.execSQL(sql);
    }

    @Override
  protected final void bindValues(DatabaseStatement stmt, TaskSortOrderInDate entity) {
        // Clearing first resets every parameter to NULL. A null field that is skipped below is
        // then stored as NULL, not as a value left over from an earlier row bound to this
        // statement.
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays unbound and SQLite assigns a new row id;
        // updateKeyAfterInsert then stores that id in the entity.
        Long recordId = entity.id;
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String date = entity.date;
        if (date != null) {
            stmt.bindString(3, date);
        }
        // Parameter 4 is PROJECT_ID, taken from legacySortOrder. Primitive fields like this one
        // are always bound.
        stmt.bindLong(4, entity.legacySortOrder);
 
        String taskServerId = entity.taskServerId;
        if (taskServerId != null) {
            stmt.bindString(5, taskServerId);
        }
        stmt.bindLong(6, entity.sortOrder);
 
        // A date is stored as epoch milliseconds from getTime, and readEntity rebuilds it with new
        // Date(long).
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(7, modifiedTime.getTime());
        }
        stmt.bindLong(8, entity.status);
        stmt.bindLong(9, entity.entityType);
 
        String entitySid = entity.entitySid;
        if (entitySid != null) {
            stmt.bindString(10, entitySid);
        }
    }

    @Override
  protected final void bindValues(SQLiteStatement stmt, TaskSortOrderInDate entity) {
        // This overload binds the same indexes as the DatabaseStatement overload, here on the
        // Android SQLiteStatement type, and the two must stay identical.
        stmt.clearBindings();
 
        Long recordId = entity.id;
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String date = entity.date;
        if (date != null) {
            stmt.bindString(3, date);
        }
        stmt.bindLong(4, entity.legacySortOrder);
 
        String taskServerId = entity.taskServerId;
        if (taskServerId != null) {
            stmt.bindString(5, taskServerId);
        }
        stmt.bindLong(6, entity.sortOrder);
 
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(7, modifiedTime.getTime());
        }
        stmt.bindLong(8, entity.status);
        stmt.bindLong(9, entity.entityType);
 
        String entitySid = entity.entitySid;
        if (entitySid != null) {
            stmt.bindString(10, entitySid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the _id column at offset is read, and null is returned when it holds NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskSortOrderInDate readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the entity can be read from
        // a cursor whose columns begin elsewhere. The arguments follow ordinal order, from offset
        // + 0 through offset + 9.
        TaskSortOrderInDate entity = new TaskSortOrderInDate(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // date
            cursor.getLong(offset + 3), // projectId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // taskServerId
            cursor.getLong(offset + 5), // sortOrder
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // modifiedTime
            cursor.getInt(offset + 7), // status
            cursor.getInt(offset + 8), // entityType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // entitySid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskSortOrderInDate entity, int offset) {
        // An existing instance is filled in place using the same conversions as the constructor
        // path.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.date = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.legacySortOrder = cursor.getLong(offset + 3);
        entity.taskServerId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.sortOrder = cursor.getLong(offset + 5);
        entity.modifiedTime = cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6));
        entity.status = cursor.getInt(offset + 7);
        entity.entityType = cursor.getInt(offset + 8);
        entity.entitySid = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TaskSortOrderInDate entity, long rowId) {
        // rowId is the id the insert produced; storing it here makes hasKey return true for the
        // entity afterwards.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TaskSortOrderInDate entity) {
        // A null entity yields a null key and does not throw.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskSortOrderInDate entity) {
        // Unlike getKey, this reads entity.id directly, so a null argument throws
        // NullPointerException.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
