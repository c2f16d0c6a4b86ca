/*
 * Maps TaskSortOrderInProject objects to rows of the TASK_SORT_ORDER_IN_PRIORITY table for
 * greenDAO's AbstractDao. bindValues writes parameters 1 to 9 and readEntity reads cursor columns
 * offset+0 to offset+8, in the order of createTable and the Properties ordinals. Five columns are
 * NOT NULL INTEGERs bound from primitive fields on every write; the String fields and modifiedTime
 * bind only when non-null. modifiedTime is stored as milliseconds from Date.getTime and rebuilt
 * with new Date on read. updateKeyAfterInsert puts the new row id into the entity's id, where
 * getKey and hasKey look for it.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.TaskSortOrderInProject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TASK_SORT_ORDER_IN_PRIORITY".
 * TaskSortOrderInProject plays the by-priority order; its projectId holds the priority.
*/
public class TaskSortOrderInPriorityDao extends AbstractDao<TaskSortOrderInProject, Long> {

    /**
     * The SQL strings below write the table name out themselves, so a rename has to change them as
     * well as this constant.
     */
    public static final String TABLENAME = "TASK_SORT_ORDER_IN_PRIORITY";

    /**
     * Properties of entity TaskSortOrderInProject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 8 give the column positions; bindValues uses ordinal+1 as parameter number
         * and readEntity offset+ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * int.class fits the NOT NULL PRIORITY column, which readEntity reads with getInt and no
         * null check.
         */
        public final static Property Priority = new Property(2, int.class, "priority", false, "PRIORITY");
        public final static Property TaskServerId = new Property(3, String.class, "taskServerId", false, "TASK_SERVER_ID");
        public final static Property SortOrder = new Property(4, long.class, "sortOrder", false, "SORT_ORDER");
        /**
         * Typed as java.util.Date, while the column itself is an INTEGER holding milliseconds.
         */
        public final static Property ModifiedTime = new Property(5, java.util.Date.class, "modifiedTime", false, "MODIFIED_TIME");
        /**
         * The column is named "_status" with a leading underscore, and queries built from this
         * property use that name.
         */
        public final static Property Status = new Property(6, int.class, "status", false, "_status");
        public final static Property EntityType = new Property(7, int.class, "entityType", false, "ENTITY_TYPE");
        public final static Property EntitySid = new Property(8, String.class, "entitySid", false, "ENTITY_SID");
    }


    public TaskSortOrderInPriorityDao(DaoConfig config) {
        super(config);
    }
    
    public TaskSortOrderInPriorityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields "CREATE TABLE IF NOT EXISTS ...", which keeps an existing table;
        // false fails on one.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MODIFIED_TIME is the only INTEGER column without NOT NULL, so a null Date can be stored
        // as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_SORT_ORDER_IN_PRIORITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PRIORITY\" INTEGER NOT NULL ," + // 2: priority
                "\"TASK_SERVER_ID\" TEXT," + // 3: taskServerId
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 4: sortOrder
                "\"MODIFIED_TIME\" INTEGER," + // 5: modifiedTime
                "\"_status\" INTEGER NOT NULL ," + // 6: status
                "\"ENTITY_TYPE\" INTEGER NOT NULL ," + // 7: entityType
                "\"ENTITY_SID\" TEXT);"); // 8: entitySid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_SORT_ORDER_IN_PRIORITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskSortOrderInProject entity) {
        // Cleared so that each nullable field skipped below binds NULL rather than the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null id leaves _id unbound, so SQLite assigns the next AUTOINCREMENT id on insert.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // For example, an entity with projectId 3 stores 3 in the PRIORITY column.
        stmt.bindLong(3, entity.projectId);
 
        String taskServerId = entity.taskServerId;
        if (taskServerId != null) {
            stmt.bindString(4, taskServerId);
        }
        // sortOrder is a primitive long bound as is; the NOT NULL column gets it on every write.
        stmt.bindLong(5, entity.sortOrder);
 
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            // getTime gives milliseconds since the epoch, so a Date at 1500 ms is stored as 1500
            // and readEntity rebuilds it as new Date(1500).
            stmt.bindLong(6, modifiedTime.getTime());
        }
        // status and entityType are primitives and bound on every write, matching their NOT NULL
        // columns.
        stmt.bindLong(7, entity.status);
        stmt.bindLong(8, entity.entityType);
 
        String entitySid = entity.entitySid;
        if (entitySid != null) {
            stmt.bindString(9, entitySid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskSortOrderInProject entity) {
        // Same binding for Android's SQLiteStatement; it must keep the same parameter numbers as
        // the version above.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.projectId);
 
        String taskServerId = entity.taskServerId;
        if (taskServerId != null) {
            stmt.bindString(4, taskServerId);
        }
        stmt.bindLong(5, entity.sortOrder);
 
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(6, modifiedTime.getTime());
        }
        stmt.bindLong(7, entity.status);
        stmt.bindLong(8, entity.entityType);
 
        String entitySid = entity.entitySid;
        if (entitySid != null) {
            stmt.bindString(9, entitySid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskSortOrderInProject readEntity(Cursor cursor, int offset) {
        // Arguments go in column order 0 to 8 and must match the parameter order of the
        // TaskSortOrderInProject constructor.
        TaskSortOrderInProject entity = new TaskSortOrderInProject( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // priority
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskServerId
            cursor.getLong(offset + 4), // sortOrder
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // modifiedTime
            cursor.getInt(offset + 6), // status
            cursor.getInt(offset + 7), // entityType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // entitySid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskSortOrderInProject entity, int offset) {
        // Overwrites every field of an existing instance, which is how a refresh reloads it in
        // place.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.projectId = cursor.getInt(offset + 2);
        entity.taskServerId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.sortOrder = cursor.getLong(offset + 4);
        // NULL stays null; any other value is read as milliseconds and turned back into a Date.
        entity.modifiedTime = cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5));
        entity.status = cursor.getInt(offset + 6);
        entity.entityType = cursor.getInt(offset + 7);
        entity.entitySid = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskSortOrderInProject entity, long rowId) {
        // Stores SQLite's new row id in id so later updates and deletes of this object target that
        // row.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(TaskSortOrderInProject entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskSortOrderInProject entity) {
        // The entity must not be null; a null id counts as having no key.
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update this entity and refresh it in place.
        return true;
    }
    
}
