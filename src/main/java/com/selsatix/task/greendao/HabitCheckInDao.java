/*
 * Maps TaskBrief objects to rows of the HABIT_CHECK_IN table for greenDAO: it creates and drops
 * the schema, binds entity fields to insert and update statements, and rebuilds entities from
 * cursor rows. The check-in stamp is a SimpleDate in the entity and an integer in the database.
 * The static CheckInStampConverter methods convert it in both directions. No column here is
 * declared NOT NULL, so each field is bound only when it is non-null and is read back as null from
 * a NULL column.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.TaskBrief;
import com.selsatix.task.data.converter.CheckInStampConverter;
import com.selsatix.task.date.SimpleDate;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "HABIT_CHECK_IN".
*/
public class HabitCheckInDao extends AbstractDao<TaskBrief, Long> {

    public static final String TABLENAME = "HABIT_CHECK_IN";

    /**
     * Properties of entity TaskBrief.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties{
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property HabitId = new Property(3, String.class, "habitId", false, "HABIT_ID");
        /**
         * Declared as Integer because the column holds the converter's integer form of the
         * entity's SimpleDate.
         */
        public final static Property CheckInStamp = new Property(4, Integer.class, "checkInStamp", false, "CHECK_IN_STAMP");
        public final static Property CheckInTime = new Property(5, java.util.Date.class, "checkInTime", false, "CHECK_IN_TIME");
        /**
         * Deleted and Status are Integer objects, and their columns lack NOT NULL, so either one
         * may be stored and read as null.
         */
        public final static Property Deleted = new Property(6, Integer.class, "deleted", false, "_deleted");
        public final static Property Status = new Property(7, Integer.class, "status", false, "_status");
    }

    private final CheckInStampConverter checkInStampConverter = new CheckInStampConverter();

    public HabitCheckInDao(DaoConfig config) {
        super(config);
    }
    
    public HabitCheckInDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow the Properties order, which the bind indexes (ordinal plus one) and the
        // cursor offsets (ordinal) both depend on; adding a column means updating all of them
        // together.
        db.execSQL("CREATE TABLE " + constraint + "\"HABIT_CHECK_IN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"USER_ID\" TEXT," + // 2: userId
                "\"HABIT_ID\" TEXT," + // 3: habitId
                "\"CHECK_IN_STAMP\" INTEGER," + // 4: checkInStamp
                "\"CHECK_IN_TIME\" INTEGER," + // 5: checkInTime
                "\"_deleted\" INTEGER," + // 6: deleted
                "\"_status\" INTEGER);"); // 7: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HABIT_CHECK_IN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskBrief entity) {
        // A reused statement must not keep the previous entity's values in columns that are
        // skipped below because a field is null.
        stmt.clearBindings();
 
        // Leaving id unbound makes _id NULL, so AUTOINCREMENT assigns a new row id.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String habitId = entity.habitId;
        if (habitId != null) {
            stmt.bindString(4, habitId);
        }
 
        SimpleDate checkInStamp = entity.checkInStamp;
        if (checkInStamp != null) {
            // The SimpleDate is converted to its integer database form and bound at index 5
            // (ordinal 4 plus one); readEntity turns it back with
            // CheckInStampConverter.toEntityProperty.
            stmt.bindLong(5, CheckInStampConverter.toDatabaseValue(checkInStamp).intValue());
        }
 
        java.util.Date checkInTime = entity.checkInTime;
        if (checkInTime != null) {
            // Stored as epoch milliseconds, so a Date 1500 ms after the epoch becomes 1500.
            stmt.bindLong(6, checkInTime.getTime());
        }
 
        // A null deleted or status leaves its column unbound, so the row stores NULL there.
        Integer deleted = entity.deleted;
        if (deleted != null) {
            stmt.bindLong(7, deleted);
        }
 
        Integer status = entity.status;
        if (status != null) {
            stmt.bindLong(8, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskBrief entity) {
        // Same mapping for a raw Android SQLiteStatement; keep both bindValues methods in step so
        // the column positions stay aligned.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String habitId = entity.habitId;
        if (habitId != null) {
            stmt.bindString(4, habitId);
        }
 
        SimpleDate checkInStamp = entity.checkInStamp;
        if (checkInStamp != null) {
            stmt.bindLong(5, CheckInStampConverter.toDatabaseValue(checkInStamp).intValue());
        }
 
        java.util.Date checkInTime = entity.checkInTime;
        if (checkInTime != null) {
            stmt.bindLong(6, checkInTime.getTime());
        }
 
        Integer deleted = entity.deleted;
        if (deleted != null) {
            stmt.bindLong(7, deleted);
        }
 
        Integer status = entity.status;
        if (status != null) {
            stmt.bindLong(8, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskBrief readEntity(Cursor cursor, int offset) {
        // Field i comes from cursor column offset + i, so offset 0 reads habitId from column 3 and
        // status from column 7. Every column, including deleted and status, is checked for NULL
        // before it is read.
        TaskBrief entity = new TaskBrief(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // habitId
            cursor.isNull(offset + 4) ? null : CheckInStampConverter.toEntityProperty(cursor.getInt(offset + 4)), // checkInStamp
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // checkInTime
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // deleted
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskBrief entity, int offset) {
        // Refreshes an existing entity in place, with the same column positions and null handling
        // as the constructor-based readEntity.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.habitId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.checkInStamp = cursor.isNull(offset + 4) ? null : CheckInStampConverter.toEntityProperty(cursor.getInt(offset + 4));
        entity.checkInTime = cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5));
        entity.deleted = cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6);
        entity.status = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskBrief entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity, so that later updates and
        // deletes address this row.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(TaskBrief entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskBrief entity) {
        // A null id means the entity has no row key yet, as before its first insert.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
