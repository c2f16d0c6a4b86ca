/*
 * Maps HabitSyncCheckInStamp objects to rows of a four-column SQLite table through greenDAO's
 * AbstractDao, which calls these hooks whenever it saves, loads or keys an entity. The bindValues
 * pair writes fields into statements and the readEntity pair reads them back, both in the column
 * order that createTable defines. updateKeyAfterInsert, getKey and hasKey manage the Long id that
 * SQLite assigns.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.HabitSyncCheckInStamp;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HABIT_SYNC_CHECK_IN_STAMP".
*/
public class HabitSyncCheckInStampDao extends AbstractDao<HabitSyncCheckInStamp, Long> {

    public static final String TABLENAME = "HABIT_SYNC_CHECK_IN_STAMP";

    /**
     * Properties of entity HabitSyncCheckInStamp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds the column position, Java type, entity field name, primary-key flag
         * and column name. The position must match createTable, the bind indexes and the cursor
         * offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property HabitId = new Property(2, String.class, "habitId", false, "HABIT_ID");
        public final static Property Stamp = new Property(3, int.class, "stamp", false, "STAMP");
    }


    public HabitSyncCheckInStampDao(DaoConfig config) {
        super(config);
    }
    
    public HabitSyncCheckInStampDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table succeeds without changes.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HABIT_SYNC_CHECK_IN_STAMP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"HABIT_ID\" TEXT," + // 2: habitId
                "\"STAMP\" INTEGER NOT NULL );"); // 3: stamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HABIT_SYNC_CHECK_IN_STAMP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HabitSyncCheckInStamp entity) {
        // Null fields below bind nothing. Clearing first means a statement reused from an earlier
        // entity writes NULL there instead of that entity's old value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so on insert SQLite's AUTOINCREMENT chooses the
        // key.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String habitId = entity.habitId;
        if (habitId != null) {
            stmt.bindString(3, habitId);
        }
        // stamp is a primitive in a NOT NULL column, so it is bound every time. Index 4 is
        // position 3 plus one, because statement parameters count from 1.
        stmt.bindLong(4, entity.stamp);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HabitSyncCheckInStamp entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String habitId = entity.habitId;
        if (habitId != null) {
            stmt.bindString(3, habitId);
        }
        stmt.bindLong(4, entity.stamp);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HabitSyncCheckInStamp readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+3, so with offset 2 the stamp comes from column 5. Only
        // the nullable columns are checked with isNull.
        HabitSyncCheckInStamp entity = new HabitSyncCheckInStamp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // habitId
            cursor.getInt(offset + 3) // stamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HabitSyncCheckInStamp entity, int offset) {
        // Refills an existing instance from the row, using the same positions as the constructing
        // readEntity.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.habitId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.stamp = cursor.getInt(offset + 3);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HabitSyncCheckInStamp entity, long rowId) {
        // Stores the assigned rowid in the entity. An insert that SQLite places at row 7 leaves
        // entity.id at 7 and returns 7.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(HabitSyncCheckInStamp entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HabitSyncCheckInStamp entity) {
        // Unlike getKey, this reads entity.id without a null check on the entity.
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // True, matching the direct field assignments that updateKeyAfterInsert and the refilling
        // readEntity perform.
        return true;
    }
    
}
