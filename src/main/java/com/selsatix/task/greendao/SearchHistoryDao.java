/*
 * Persists ReminderRecord2 objects in a five-column SQLite table through greenDAO's AbstractDao.
 * The two bindValues overloads write an entity's fields into statement slots 1 to 5, and
 * readEntity builds a new entity from a cursor row or refreshes an existing one.
 * updateKeyAfterInsert copies the row id that SQLite assigned back onto the entity. createdDate is
 * the only value converted on the way, kept as epoch milliseconds in an INTEGER column, and
 * createTable must have run before any other call reaches the table.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.ReminderRecord2;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SEARCH_HISTORY".
 * ReminderRecord2 plays the search history entry: taskId holds the user id, remindTime the
 * searched text and createdDate the time it was last searched.
*/
public class SearchHistoryDao extends AbstractDao<ReminderRecord2, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity ReminderRecord2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Positions 0 to 4 must follow the column order in createTable, because readEntity reads
         * each column at that position plus the offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        /**
         * The third argument is the Java field name and the last is the column name used in SQL,
         * so queries built on UserId and KeyString filter the USER_ID and KEY_STRING columns.
         */
        public final static Property UserId = new Property(2, String.class, "taskId", false, "USER_ID");
        public final static Property KeyString = new Property(3, String.class, "remindTime", false, "KEY_STRING");
        public final static Property ModifiedTime = new Property(4, Date.class, "createdDate", false, "MODIFIED_TIME");
    }


    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"USER_ID\" TEXT," + // 2: taskId
                "\"KEY_STRING\" TEXT," + // 3: remindTime
                "\"MODIFIED_TIME\" INTEGER);"); // 4: createdDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReminderRecord2 entity) {
        // Clearing is needed because each null field is skipped; without it a reused statement
        // would carry the previous entity's value into that slot instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String taskId = entity.taskId;
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
 
        String remindTime = entity.remindTime;
        if (remindTime != null) {
            stmt.bindString(4, remindTime);
        }
 
        Date createdDate = entity.createdDate;
        if (createdDate != null) {
            // The Date is stored as milliseconds since the epoch: a date 1500 ms after the epoch
            // is bound as 1500, and readEntity turns 1500 back into an equal Date.
            stmt.bindLong(5, createdDate.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReminderRecord2 entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String taskId = entity.taskId;
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
 
        String remindTime = entity.remindTime;
        if (remindTime != null) {
            stmt.bindString(4, remindTime);
        }
 
        Date createdDate = entity.createdDate;
        if (createdDate != null) {
            stmt.bindLong(5, createdDate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ReminderRecord2 readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, so the entity constructor's parameter order must match
        // createTable; any column may be NULL and then becomes a null field.
        ReminderRecord2 entity = new ReminderRecord2( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // taskId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // remindTime
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)) // createdDate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReminderRecord2 entity, int offset) {
        // Overwrites every field from the row, nulls included, so no stale values remain on a
        // reused object.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.taskId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.remindTime = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.createdDate = cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReminderRecord2 entity, long rowId) {
        // Writing rowId into id is what makes hasKey return true after an insert that started with
        // a null id.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(ReminderRecord2 entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReminderRecord2 entity) {
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
