/*
 * Stores FeaturePromptRecord objects in FEATURE_PROMPT_RECORD through greenDAO's AbstractDao
 * hooks: an id, a nullable user id, four boolean flags, and the level and syncStatus ints. SQLite
 * has no boolean column type, so bindValues writes each flag as INTEGER 1 or 0, and readEntity
 * turns any nonzero number back into true. createTable, bind positions 1 to 8 and cursor offsets 0
 * to 7 all use one column order. After an insert, updateKeyAfterInsert puts the new row id into
 * the entity for getKey and hasKey.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.FeaturePromptRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FEATURE_PROMPT_RECORD".
*/
public class FeaturePromptRecordDao extends AbstractDao<FeaturePromptRecord, Long> {

    public static final String TABLENAME = "FEATURE_PROMPT_RECORD";

    /**
     * Properties of entity FeaturePromptRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * The four boolean.class properties map to INTEGER NOT NULL columns; in raw SQL these
         * columns hold 1 for true and 0 for false, as bindValues writes them.
         */
        public final static Property TodayPrompt = new Property(2, boolean.class, "todayPrompt", false, "TODAY_PROMPT");
        public final static Property InboxPrompt = new Property(3, boolean.class, "inboxPrompt", false, "INBOX_PROMPT");
        public final static Property CalendarPrompt = new Property(4, boolean.class, "calendarPrompt", false, "CALENDAR_PROMPT");
        public final static Property PomoTaskPrompt = new Property(5, boolean.class, "pomoTaskPrompt", false, "POMO_TASK_PROMPT");
        /**
         * Level and SyncStatus are primitive int, so they are stored even when unset, as the Java
         * default 0.
         */
        public final static Property Level = new Property(6, int.class, "level", false, "LEVEL");
        public final static Property SyncStatus = new Property(7, int.class, "syncStatus", false, "SYNC_STATUS");
    }


    public FeaturePromptRecordDao(DaoConfig config) {
        super(config);
    }
    
    public FeaturePromptRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id and USER_ID is NOT NULL; bindValues binds each of them
        // unconditionally, so inserts do not break that constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"FEATURE_PROMPT_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"TODAY_PROMPT\" INTEGER NOT NULL ," + // 2: todayPrompt
                "\"INBOX_PROMPT\" INTEGER NOT NULL ," + // 3: inboxPrompt
                "\"CALENDAR_PROMPT\" INTEGER NOT NULL ," + // 4: calendarPrompt
                "\"POMO_TASK_PROMPT\" INTEGER NOT NULL ," + // 5: pomoTaskPrompt
                "\"LEVEL\" INTEGER NOT NULL ," + // 6: level
                "\"SYNC_STATUS\" INTEGER NOT NULL );"); // 7: syncStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEATURE_PROMPT_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings resets all parameters to NULL, so a null userId leaves position 2 NULL instead
     * of repeating the previous record's user id on a reused statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FeaturePromptRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // true binds 1L and false binds 0L; for example, todayPrompt true and inboxPrompt false
        // put 1 at position 3 and 0 at position 4.
        stmt.bindLong(3, entity.todayPrompt ? 1L: 0L);
        stmt.bindLong(4, entity.inboxPrompt ? 1L: 0L);
        stmt.bindLong(5, entity.calendarPrompt ? 1L: 0L);
        stmt.bindLong(6, entity.pomoTaskPrompt ? 1L: 0L);
        stmt.bindLong(7, entity.level);
        stmt.bindLong(8, entity.syncStatus);
    }

    /**
     * Makes the same bindings for Android's SQLiteStatement; both overloads have to encode the
     * flags identically.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FeaturePromptRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.todayPrompt ? 1L: 0L);
        stmt.bindLong(4, entity.inboxPrompt ? 1L: 0L);
        stmt.bindLong(5, entity.calendarPrompt ? 1L: 0L);
        stmt.bindLong(6, entity.pomoTaskPrompt ? 1L: 0L);
        stmt.bindLong(7, entity.level);
        stmt.bindLong(8, entity.syncStatus);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset and gives null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FeaturePromptRecord readEntity(Cursor cursor, int offset) {
        // A flag is false only when the stored number is 0. A row holding 2 in TODAY_PROMPT reads
        // as true and is written back as 1 on its next save.
        FeaturePromptRecord entity = new FeaturePromptRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getShort(offset + 2) != 0, // todayPrompt
            cursor.getShort(offset + 3) != 0, // inboxPrompt
            cursor.getShort(offset + 4) != 0, // calendarPrompt
            cursor.getShort(offset + 5) != 0, // pomoTaskPrompt
            cursor.getInt(offset + 6), // level
            cursor.getInt(offset + 7) // syncStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FeaturePromptRecord entity, int offset) {
        // Refreshes an existing instance with the same decoding, 0 as false and anything else as
        // true, as the constructing overload.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.todayPrompt = cursor.getShort(offset + 2) != 0;
        entity.inboxPrompt = cursor.getShort(offset + 3) != 0;
        entity.calendarPrompt = cursor.getShort(offset + 4) != 0;
        entity.pomoTaskPrompt = cursor.getShort(offset + 5) != 0;
        entity.level = cursor.getInt(offset + 6);
        entity.syncStatus = cursor.getInt(offset + 7);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FeaturePromptRecord entity, long rowId) {
        // Writing rowId into id lets hasKey return true and lets later updates and deletes address
        // this row by key.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(FeaturePromptRecord entity) {
        // A null entity and an entity that has not been inserted both give null.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FeaturePromptRecord entity) {
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
