/*
 * Maps TaskSortOrderInList objects to rows of a nine-column SQLite table through greenDAO's
 * AbstractDao. The rows hold a user, a task id, a list id and a sort order. The Properties
 * ordinals, the CREATE TABLE column order, the 1-based bind indexes in both bindValues overloads
 * and the 0-based cursor offsets in readEntity all follow one order, so any column change must be
 * made in every one of them. Entities are written through bindValues and read back from a cursor,
 * either as new objects or into existing ones. After an insert, the assigned row id is written
 * into the entity's id.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.TaskSortOrderInList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TaskSortOrderInList".
*/
public class TaskSortOrderInListDao extends AbstractDao<TaskSortOrderInList, Long> {

    /**
     * createTable and dropTable repeat this table name as a literal, so a rename must change all
     * three places.
     */
    public static final String TABLENAME = "TaskSortOrderInList";

    /**
     * Properties of entity TaskSortOrderInList.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the ordinal shared by the cursor offset and, plus one, by
         * the bind index. For example, ListId has ordinal 6, is read at offset + 6 and is bound at
         * index 7. The last argument must equal the SQL column name exactly, such as "_id",
         * "modifiedTime" or "_status".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property TaskServerId = new Property(2, String.class, "taskServerId", false, "TASK_SERVER_ID");
        public final static Property SortOrder = new Property(3, long.class, "sortOrder", false, "SORT_ORDER");
        public final static Property ModifiedTime = new Property(4, java.util.Date.class, "modifiedTime", false, "modifiedTime");
        public final static Property Status = new Property(5, int.class, "status", false, "_status");
        public final static Property ListId = new Property(6, String.class, "listId", false, "LIST_ID");
        public final static Property EntityType = new Property(7, int.class, "entityType", false, "ENTITY_TYPE");
        public final static Property EntitySid = new Property(8, String.class, "entitySid", false, "ENTITY_SID");
    }


    public TaskSortOrderInListDao(DaoConfig config) {
        super(config);
    }
    
    public TaskSortOrderInListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left alone instead of making CREATE TABLE
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for long and int fields are NOT NULL, because readEntity reads them without an
        // isNull check. _id is AUTOINCREMENT so that inserts without a bound id still receive a
        // key.
        db.execSQL("CREATE TABLE " + constraint + "\"TaskSortOrderInList\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"TASK_SERVER_ID\" TEXT," + // 2: taskServerId
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 3: sortOrder
                "\"modifiedTime\" INTEGER," + // 4: modifiedTime
                "\"_status\" INTEGER NOT NULL ," + // 5: status
                "\"LIST_ID\" TEXT," + // 6: listId
                "\"ENTITY_TYPE\" INTEGER NOT NULL ," + // 7: entityType
                "\"ENTITY_SID\" TEXT);"); // 8: entitySid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TaskSortOrderInList\"";
        db.execSQL(sql);
    }

    @Override
  protected final void bindValues(DatabaseStatement stmt, TaskSortOrderInList entity) {
        // Bindings are cleared first so that every null field skipped below ends up NULL, not a
        // value left from the previous row bound to this statement.
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays unbound and SQLite picks the row id, which
        // updateKeyAfterInsert later copies into the entity.
        Long recordId = entity.id;
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String taskServerId = entity.taskServerId;
        if (taskServerId != null) {
            stmt.bindString(3, taskServerId);
        }
        stmt.bindLong(4, entity.sortOrder);
 
        // A date is stored as epoch milliseconds and becomes a Date again in readEntity.
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(5, modifiedTime.getTime());
        }
        stmt.bindLong(6, entity.status);
 
        String listId = entity.listId;
        if (listId != null) {
            stmt.bindString(7, listId);
        }
        stmt.bindLong(8, entity.entityType);
 
        String entitySid = entity.entitySid;
        if (entitySid != null) {
            stmt.bindString(9, entitySid);
        }
    }

    @Override
  protected final void bindValues(SQLiteStatement stmt, TaskSortOrderInList entity) {
        // This overload binds exactly the same indexes as the DatabaseStatement overload, for the
        // Android SQLiteStatement type, so a change to one must be made in the other.
        stmt.clearBindings();
 
        Long recordId = entity.id;
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String taskServerId = entity.taskServerId;
        if (taskServerId != null) {
            stmt.bindString(3, taskServerId);
        }
        stmt.bindLong(4, entity.sortOrder);
 
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(5, modifiedTime.getTime());
        }
        stmt.bindLong(6, entity.status);
 
        String listId = entity.listId;
        if (listId != null) {
            stmt.bindString(7, listId);
        }
        stmt.bindLong(8, entity.entityType);
 
        String entitySid = entity.entitySid;
        if (entitySid != null) {
            stmt.bindString(9, entitySid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the _id column at offset is read, and null is returned when it holds NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskSortOrderInList readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor. The constructor
        // arguments run in ordinal order, from offset + 0 through offset + 8.
        TaskSortOrderInList entity = new TaskSortOrderInList(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // taskServerId
            cursor.getLong(offset + 3), // sortOrder
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // modifiedTime
            cursor.getInt(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // listId
            cursor.getInt(offset + 7), // entityType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // entitySid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskSortOrderInList entity, int offset) {
        // An existing instance is refilled with the same null handling and Date conversion as the
        // constructor path.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.taskServerId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.sortOrder = cursor.getLong(offset + 3);
        entity.modifiedTime = cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4));
        entity.status = cursor.getInt(offset + 5);
        entity.listId = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.entityType = cursor.getInt(offset + 7);
        entity.entitySid = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TaskSortOrderInList entity, long rowId) {
        // The row id from the insert is stored so that later getKey calls return it and hasKey
        // returns true.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TaskSortOrderInList entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskSortOrderInList entity) {
        // Unlike getKey, this has no null check, so passing null throws NullPointerException.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
