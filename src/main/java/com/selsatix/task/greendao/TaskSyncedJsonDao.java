/*
 * Maps TaskSortOrderIdentity objects to rows of TASK_SYNCED_JSON, a table of an auto-increment id
 * and three nullable TEXT columns: USER_ID, TASK_SID and JSON_STRING. bindValues writes parameters
 * 1 to 4 and readEntity reads cursor columns offset+0 to offset+3, both in createTable's column
 * order. Each field is bound only when non-null, so a null field stores NULL and reads back as
 * null. After an insert the new row id goes into the entity's id, where getKey and hasKey find it.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.TaskSortOrderIdentity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TASK_SYNCED_JSON".
 * Each row keeps the JSON of a task as last synced (TaskSortOrderIdentity: taskServerId holds the
 * task sid, entitySid the JSON).
*/
public class TaskSyncedJsonDao extends AbstractDao<TaskSortOrderIdentity, Long> {

    /**
     * The SQL strings below write the table name out themselves, so a rename has to change them as
     * well as this constant.
     */
    public static final String TABLENAME = "TASK_SYNCED_JSON";

    /**
     * Properties of entity TaskSortOrderIdentity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give the column positions; the property names, which QueryBuilder uses,
         * differ in case and wording from the entity fields that bindValues reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserID = new Property(1, String.class, "userID", false, "USER_ID");
        public final static Property TaskSID = new Property(2, String.class, "taskSID", false, "TASK_SID");
        public final static Property JsonString = new Property(3, String.class, "jsonString", false, "JSON_STRING");
    }


    public TaskSyncedJsonDao(DaoConfig config) {
        super(config);
    }
    
    public TaskSyncedJsonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields "CREATE TABLE IF NOT EXISTS ...", which keeps an existing table;
        // false makes the statement fail on one.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column but _id carries a constraint, so every other column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_SYNCED_JSON\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userID
                "\"TASK_SID\" TEXT," + // 2: taskSID
                "\"JSON_STRING\" TEXT);"); // 3: jsonString
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_SYNCED_JSON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskSortOrderIdentity entity) {
        // Cleared because every field here is optional: any field skipped below must bind NULL,
        // not the value of the previous entity.
        stmt.clearBindings();
 
        // A null id leaves _id unbound, so SQLite assigns the next AUTOINCREMENT id on insert.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userID = entity.userId;
        if (userID != null) {
            stmt.bindString(2, userID);
        }
 
        String taskSID = entity.taskServerId;
        if (taskSID != null) {
            stmt.bindString(3, taskSID);
        }
 
        // Bound as plain TEXT, so the string is stored as given without any parsing.
        String jsonString = entity.entitySid;
        if (jsonString != null) {
            stmt.bindString(4, jsonString);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskSortOrderIdentity entity) {
        // Same binding for Android's SQLiteStatement; both versions must keep the same parameter
        // numbers.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userID = entity.userId;
        if (userID != null) {
            stmt.bindString(2, userID);
        }
 
        String taskSID = entity.taskServerId;
        if (taskSID != null) {
            stmt.bindString(3, taskSID);
        }
 
        String jsonString = entity.entitySid;
        if (jsonString != null) {
            stmt.bindString(4, jsonString);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskSortOrderIdentity readEntity(Cursor cursor, int offset) {
        // Arguments go in column order 0 to 3 and must match the parameter order of the
        // TaskSortOrderIdentity constructor.
        TaskSortOrderIdentity entity = new TaskSortOrderIdentity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // taskSID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // jsonString
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskSortOrderIdentity entity, int offset) {
        // Overwrites all four fields of an existing instance, which is how a refresh reloads it in
        // place.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.taskServerId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.entitySid = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskSortOrderIdentity entity, long rowId) {
        // Stores SQLite's new row id in id so later updates and deletes of this object target that
        // row.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(TaskSortOrderIdentity entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskSortOrderIdentity entity) {
        // The entity must not be null; a null id counts as having no key.
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update this entity and refresh it in place.
        return true;
    }
    
}
