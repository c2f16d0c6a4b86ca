/*
 * Maps ReminderRecord objects to rows of the POMODORO table through greenDAO's AbstractDao
 * callbacks. bindValues turns an entity into the eight parameters of an insert or update
 * statement, the readEntity forms turn a cursor row back into an entity, and updateKeyAfterInsert
 * copies the generated row id into recordId. The column order in Properties, createTable, the bind
 * positions and the cursor offsets must match. The key and the three text columns may be NULL;
 * status, both times and needPost are NOT NULL and always bound.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.ReminderRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "POMODORO".
 *
 * ReminderRecord plays the pomodoro: status is the pomodoro status, startTime and endTime are
 * epoch milliseconds, and needPost marks a pomodoro not yet sent to the server.
*/
public class PomodoroDao extends AbstractDao<ReminderRecord, Long> {

    public static final String TABLENAME = "POMODORO";

    /**
     * Properties of entity ReminderRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals are also the cursor offsets from the entity's first column: recordId is at
         * offset + 0 and needPost at offset + 7.
         */
        public final static Property Id = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Sid = new Property(2, String.class, "sid", false, "SID");
        public final static Property TaskSid = new Property(3, String.class, "taskSid", false, "TASK_SID");
        public final static Property PomoStatus = new Property(4, int.class, "status", false, "POMO_STATUS");
        /**
         * startTime and endTime are long fields stored unchanged in INTEGER columns, so no
         * conversion happens on the way in or out.
         */
        public final static Property StartTime = new Property(5, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, long.class, "endTime", false, "END_TIME");
        /**
         * Stored as INTEGER 0 or 1 by bindValues.
         */
        public final static Property NeedPost = new Property(7, boolean.class, "needPost", false, "NEED_POST");
    }


    public PomodoroDao(DaoConfig config) {
        super(config);
    }
    
    public PomodoroDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true produces CREATE TABLE IF NOT EXISTS, so a second call on the same
        // database does nothing instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key and the three TEXT columns accept NULL, and bindValues always supplies the
        // four NOT NULL columns.
        db.execSQL("CREATE TABLE " + constraint + "\"POMODORO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"SID\" TEXT," + // 2: sid
                "\"TASK_SID\" TEXT," + // 3: taskSid
                "\"POMO_STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"START_TIME\" INTEGER NOT NULL ," + // 5: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 6: endTime
                "\"NEED_POST\" INTEGER NOT NULL );"); // 7: needPost
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POMODORO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReminderRecord entity) {
        // The statement is reused, so it is cleared first. Null fields skipped below must end up
        // NULL, not keep the previous entity's value.
        stmt.clearBindings();
 
        Long recordId = entity.recordId;
        // Left unbound when null so that an insert gets a fresh AUTOINCREMENT id from SQLite.
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(3, sid);
        }
 
        String taskSid = entity.taskSid;
        if (taskSid != null) {
            stmt.bindString(4, taskSid);
        }
        // Parameters 5 to 8 are one above their ordinals 4 to 7. status is an int, widened to long
        // for bindLong.
        stmt.bindLong(5, entity.status);
        stmt.bindLong(6, entity.startTime);
        stmt.bindLong(7, entity.endTime);
        // true becomes 1 and false becomes 0.
        stmt.bindLong(8, entity.needPost ? 1L: 0L);
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; any change to one must
     * also be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReminderRecord entity) {
        stmt.clearBindings();
 
        Long recordId = entity.recordId;
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(3, sid);
        }
 
        String taskSid = entity.taskSid;
        if (taskSid != null) {
            stmt.bindString(4, taskSid);
        }
        stmt.bindLong(5, entity.status);
        stmt.bindLong(6, entity.startTime);
        stmt.bindLong(7, entity.endTime);
        stmt.bindLong(8, entity.needPost ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL; otherwise returns the row id from the entity's
        // first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ReminderRecord readEntity(Cursor cursor, int offset) {
        // Reads the columns in Properties order into ReminderRecord's eight-argument constructor,
        // so the constructor's argument order must match those ordinals.
        ReminderRecord entity = new ReminderRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskSid
            cursor.getInt(offset + 4), // status
            cursor.getLong(offset + 5), // startTime
            cursor.getLong(offset + 6), // endTime
            cursor.getShort(offset + 7) != 0 // needPost
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReminderRecord entity, int offset) {
        // Refills an existing instance field by field, using the same offsets as the constructor
        // form.
        entity.recordId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.sid = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.taskSid = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.status = cursor.getInt(offset + 4);
        entity.startTime = cursor.getLong(offset + 5);
        entity.endTime = cursor.getLong(offset + 6);
        // Any non-zero stored value reads as true.
        entity.needPost = cursor.getShort(offset + 7) != 0;
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReminderRecord entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so its key matches the stored
        // row.
        entity.recordId = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(ReminderRecord entity) {
        // A null entity gives null.
        if(entity != null) {
            return entity.recordId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReminderRecord entity) {
        // Expects a non-null entity. A null recordId means no row id is known for it yet.
        return entity.recordId != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // true lets greenDAO reload a row into an existing ReminderRecord through the
        // three-argument readEntity.
        return true;
    }
    
}
