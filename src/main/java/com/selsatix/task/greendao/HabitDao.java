/*
 * Persists TaskItem objects as rows of the HABIT table through greenDAO's AbstractDao hooks,
 * storing TaskItem fields under the column names given in Properties. All 17 columns are nullable
 * and every field is a boxed type, String or Date, so each value is bound only when it is non-null
 * and read back as null whenever its column is NULL. Dates are stored as INTEGER millisecond
 * values from Date.getTime and rebuilt with new Date. createTable, bind positions 1 to 17 and
 * cursor offsets 0 to 16 share one column order, and updateKeyAfterInsert writes the new row id
 * into taskId.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.TaskItem;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HABIT".
 *
 * TaskItem plays the habit. sortIndex is its status (0 active, 1 archived), priority the total
 * check-ins, progress the longest streak, status the current streak, startDate and dueDate the
 * created and modified times, and position the sync status.
*/
public class HabitDao extends AbstractDao<TaskItem, Long> {

    /**
     * The table name is used unquoted here but quoted in createTable and dropTable; both refer to
     * the same table, HABIT.
     */
    public static final String TABLENAME = "HABIT";

    /**
     * Properties of entity TaskItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The third argument is the TaskItem field and the last is the column, so the key lives in
         * the field taskId and is stored in _id; code that builds queries from these Property
         * objects gets the right column, but raw SQL has to use the column names.
         */
        public final static Property Id = new Property(0, Long.class, "taskId", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property IconRes = new Property(3, String.class, "iconRes", false, "ICON_RES");
        public final static Property Color = new Property(4, String.class, "color", false, "COLOR");
        public final static Property SortOrder = new Property(5, Long.class, "sortOrder", false, "SORT_ORDER");
        /**
         * The constant names follow the columns, not the fields: Status wraps the field sortIndex,
         * while CurrentStreak wraps the field called status. Picking a property by its field name
         * therefore selects the wrong column.
         */
        public final static Property Status = new Property(6, Integer.class, "sortIndex", false, "STATUS");
        public final static Property Encouragement = new Property(7, String.class, "description", false, "ENCOURAGEMENT");
        public final static Property TotalCheckIns = new Property(8, Integer.class, "priority", false, "TOTAL_CHECK_INS");
        public final static Property MaxStreak = new Property(9, Integer.class, "progress", false, "MAX_STREAK");
        public final static Property CurrentStreak = new Property(10, Integer.class, "status", false, "CURRENT_STREAK");
        /**
         * Date properties map to INTEGER columns holding milliseconds since the epoch, so a Date
         * of 1000 ms is stored as 1000 and read back as new Date(1000).
         */
        public final static Property CreatedTime = new Property(11, Date.class, "startDate", false, "CREATED_TIME");
        public final static Property ModifiedTime = new Property(12, Date.class, "dueDate", false, "MODIFIED_TIME");
        public final static Property Etag = new Property(13, String.class, "etag", false, "ETAG");
        public final static Property Deleted = new Property(14, Integer.class, "deleted", false, "_deleted");
        public final static Property SyncStatus = new Property(15, Integer.class, "position", false, "SYNC_STATUS");
        public final static Property UserId = new Property(16, String.class, "userId", false, "USER_ID");
    }


    public HabitDao(DaoConfig config) {
        super(config);
    }
    
    public HabitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column here is NOT NULL, so a TaskItem with every field null still inserts, getting
        // only an AUTOINCREMENT _id.
        db.execSQL("CREATE TABLE " + constraint + "\"HABIT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: taskId
                "\"SID\" TEXT," + // 1: sid
                "\"NAME\" TEXT," + // 2: name
                "\"ICON_RES\" TEXT," + // 3: iconRes
                "\"COLOR\" TEXT," + // 4: color
                "\"SORT_ORDER\" INTEGER," + // 5: sortOrder
                "\"STATUS\" INTEGER," + // 6: sortIndex
                "\"ENCOURAGEMENT\" TEXT," + // 7: description
                "\"TOTAL_CHECK_INS\" INTEGER," + // 8: priority
                "\"MAX_STREAK\" INTEGER," + // 9: progress
                "\"CURRENT_STREAK\" INTEGER," + // 10: status
                "\"CREATED_TIME\" INTEGER," + // 11: startDate
                "\"MODIFIED_TIME\" INTEGER," + // 12: dueDate
                "\"ETAG\" TEXT," + // 13: etag
                "\"_deleted\" INTEGER," + // 14: deleted
                "\"SYNC_STATUS\" INTEGER," + // 15: position
                "\"USER_ID\" TEXT);"); // 16: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HABIT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskItem entity) {
        // clearBindings resets all 17 parameters to NULL before the null checks below. Without it,
        // a reused statement would keep the previous item's value at any position whose field is
        // now null, for example an old etag.
        stmt.clearBindings();
 
        Long taskId = entity.taskId;
        if (taskId != null) {
            stmt.bindLong(1, taskId);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String iconRes = entity.iconRes;
        if (iconRes != null) {
            stmt.bindString(4, iconRes);
        }
 
        String color = entity.color;
        if (color != null) {
            stmt.bindString(5, color);
        }
 
        Long sortOrder = entity.sortOrder;
        if (sortOrder != null) {
            stmt.bindLong(6, sortOrder);
        }
 
        // sortIndex is the field bound to the STATUS column at position 7; the field named status
        // is bound further down, at position 11.
        Integer sortIndex = entity.sortIndex;
        if (sortIndex != null) {
            stmt.bindLong(7, sortIndex);
        }
 
        String description = entity.description;
        if (description != null) {
            stmt.bindString(8, description);
        }
 
        Integer priority = entity.priority;
        if (priority != null) {
            stmt.bindLong(9, priority);
        }
 
        Integer progress = entity.progress;
        if (progress != null) {
            stmt.bindLong(10, progress);
        }
 
        Integer status = entity.status;
        if (status != null) {
            stmt.bindLong(11, status);
        }
 
        // getTime turns each Date into epoch milliseconds, which fits the INTEGER column; a null
        // Date leaves the column NULL.
        Date startDate = entity.startDate;
        if (startDate != null) {
            stmt.bindLong(12, startDate.getTime());
        }
 
        Date dueDate = entity.dueDate;
        if (dueDate != null) {
            stmt.bindLong(13, dueDate.getTime());
        }
 
        String etag = entity.etag;
        if (etag != null) {
            stmt.bindString(14, etag);
        }
 
        Integer deleted = entity.deleted;
        if (deleted != null) {
            stmt.bindLong(15, deleted);
        }
 
        Integer position = entity.position;
        if (position != null) {
            stmt.bindLong(16, position);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(17, userId);
        }
    }

    /**
     * Makes the same 17 bindings for Android's SQLiteStatement; any column added or reordered has
     * to change both overloads together with createTable and readEntity.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskItem entity) {
        stmt.clearBindings();
 
        Long taskId = entity.taskId;
        if (taskId != null) {
            stmt.bindLong(1, taskId);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String iconRes = entity.iconRes;
        if (iconRes != null) {
            stmt.bindString(4, iconRes);
        }
 
        String color = entity.color;
        if (color != null) {
            stmt.bindString(5, color);
        }
 
        Long sortOrder = entity.sortOrder;
        if (sortOrder != null) {
            stmt.bindLong(6, sortOrder);
        }
 
        Integer sortIndex = entity.sortIndex;
        if (sortIndex != null) {
            stmt.bindLong(7, sortIndex);
        }
 
        String description = entity.description;
        if (description != null) {
            stmt.bindString(8, description);
        }
 
        Integer priority = entity.priority;
        if (priority != null) {
            stmt.bindLong(9, priority);
        }
 
        Integer progress = entity.progress;
        if (progress != null) {
            stmt.bindLong(10, progress);
        }
 
        Integer status = entity.status;
        if (status != null) {
            stmt.bindLong(11, status);
        }
 
        Date startDate = entity.startDate;
        if (startDate != null) {
            stmt.bindLong(12, startDate.getTime());
        }
 
        Date dueDate = entity.dueDate;
        if (dueDate != null) {
            stmt.bindLong(13, dueDate.getTime());
        }
 
        String etag = entity.etag;
        if (etag != null) {
            stmt.bindString(14, etag);
        }
 
        Integer deleted = entity.deleted;
        if (deleted != null) {
            stmt.bindLong(15, deleted);
        }
 
        Integer position = entity.position;
        if (position != null) {
            stmt.bindLong(16, position);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(17, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset and gives null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskItem readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull because all of them may be NULL and a primitive
        // getter cannot return null; the check keeps a missing value as null instead of turning it
        // into a number or an epoch Date. The arguments are passed by position, so they must
        // follow TaskItem's constructor order, which mirrors the column order.
        TaskItem entity = new TaskItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // taskId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconRes
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // color
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // sortOrder
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // sortIndex
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // description
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // priority
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // progress
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // status
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // startDate
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)), // dueDate
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // etag
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // deleted
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // position
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskItem entity, int offset) {
        // Refreshes an existing TaskItem in place; each of the 17 fields, the key included, is
        // overwritten, and a NULL column sets the field to null.
        entity.taskId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.iconRes = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.color = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.sortOrder = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        entity.sortIndex = cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6);
        entity.description = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.priority = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        entity.progress = cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9);
        entity.status = cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10);
        entity.startDate = cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11));
        entity.dueDate = cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12));
        entity.etag = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.deleted = cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14);
        entity.position = cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15);
        entity.userId = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskItem entity, long rowId) {
        // The key field of this entity is taskId, so that is where the inserted row id is stored;
        // hasKey and getKey read the same field.
        entity.taskId = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(TaskItem entity) {
        // Gives null both for a null entity and for one whose taskId has not been set by an
        // insert.
        if(entity != null) {
            return entity.taskId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskItem entity) {
        return entity.taskId != null;
    }

    /**
     * Returning true lets the base class change TaskItem instances in place, as the refreshing
     * readEntity and updateKeyAfterInsert do.
     */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
