/*
 * Maps PomodoroConfig objects to rows of the POMODORO_CONFIG table for greenDAO, which calls these
 * methods when it inserts, updates, loads or refreshes entities. The Properties ordinals, the
 * CREATE TABLE column order, the 1-based bind positions and the 0-based cursor offsets all
 * describe the same twelve columns in one order, so adding or moving a column means changing all
 * four together. On insert, recordId is bound if present and otherwise left NULL so SQLite picks a
 * key, and the new row id is then written back to the entity. Booleans are stored as 0 and 1, and
 * the minute counts and goals as plain integers.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.PomodoroConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "POMODORO_CONFIG".
 *
 * The user id is kept in PomodoroConfig.name.
*/
public class PomodoroConfigDao extends AbstractDao<PomodoroConfig, Long> {

    public static final String TABLENAME = "POMODORO_CONFIG";

    /**
     * Properties of entity PomodoroConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, entity field name, primary-key flag and
         * column name. The ordinal equals the cursor offset that readEntity uses for that column,
         * so Id is read at offset + 0 and DailyPomoGoal at offset + 11.
         */
        public final static Property Id = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property Status = new Property(1, int.class, "state", false, "STATUS");
        /**
         * Typed String and not marked NOT NULL, so apart from the key this is the only column here
         * that may hold NULL.
         */
        public final static Property UserId = new Property(2, String.class, "name", false, "USER_ID");
        public final static Property PomoDuration = new Property(3, int.class, "focusMinutes", false, "POMO_DURATION");
        public final static Property ShortBreakDuration = new Property(4, int.class, "shortBreakMinutes", false, "SHORT_BREAK_DURATION");
        public final static Property LongBreakDuration = new Property(5, int.class, "longBreakMinutes", false, "LONG_BREAK_DURATION");
        public final static Property LongBreakInterval = new Property(6, int.class, "roundsPerSet", false, "LONG_BREAK_INTERVAL");
        /**
         * The four boolean flags are stored as INTEGER 0 or 1 by bindValues and turned back into
         * booleans by readEntity.
         */
        public final static Property AutoPomo = new Property(7, boolean.class, "autoStartFocus", false, "AUTO_POMO");
        public final static Property AutoBreak = new Property(8, boolean.class, "autoStartBreak", false, "AUTO_BREAK");
        public final static Property Vibration = new Property(9, boolean.class, "vibrationEnabled", false, "VIBRATION");
        public final static Property Sound = new Property(10, boolean.class, "soundEnabled", false, "SOUND");
        public final static Property DailyPomoGoal = new Property(11, int.class, "sessionsPerCycle", false, "DAILY_POMO_GOAL");
    }


    /**
     * Both constructors only pass their arguments on to AbstractDao.
     */
    public PomodoroConfigDao(DaoConfig config) {
        super(config);
    }
    
    public PomodoroConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling this
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert that leaves _id NULL makes
        // SQLite assign an id larger than any used before in this table.
        db.execSQL("CREATE TABLE " + constraint + "\"POMODORO_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordId
                "\"STATUS\" INTEGER NOT NULL ," + // 1: state
                "\"USER_ID\" TEXT," + // 2: name
                "\"POMO_DURATION\" INTEGER NOT NULL ," + // 3: focusMinutes
                "\"SHORT_BREAK_DURATION\" INTEGER NOT NULL ," + // 4: shortBreakMinutes
                "\"LONG_BREAK_DURATION\" INTEGER NOT NULL ," + // 5: longBreakMinutes
                "\"LONG_BREAK_INTERVAL\" INTEGER NOT NULL ," + // 6: roundsPerSet
                "\"AUTO_POMO\" INTEGER NOT NULL ," + // 7: autoStartFocus
                "\"AUTO_BREAK\" INTEGER NOT NULL ," + // 8: autoStartBreak
                "\"VIBRATION\" INTEGER NOT NULL ," + // 9: vibrationEnabled
                "\"SOUND\" INTEGER NOT NULL ," + // 10: soundEnabled
                "\"DAILY_POMO_GOAL\" INTEGER NOT NULL );"); // 11: sessionsPerCycle
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is absent makes the statement fail; ifExists
        // true avoids that.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POMODORO_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PomodoroConfig entity) {
        // The statement is reused across entities, so old bindings are cleared first. Any
        // parameter skipped by the null checks below is then NULL rather than the previous
        // entity's value.
        stmt.clearBindings();
 
        Long recordId = entity.recordId;
        // A null recordId leaves parameter 1 NULL, which on insert lets SQLite assign the key.
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        // Bind indexes are 1-based and one higher than the Properties ordinals: state is ordinal 1
        // and binds at 2, sessionsPerCycle is ordinal 11 and binds at 12.
        stmt.bindLong(2, entity.state);
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.focusMinutes);
        stmt.bindLong(5, entity.shortBreakMinutes);
        stmt.bindLong(6, entity.longBreakMinutes);
        stmt.bindLong(7, entity.roundsPerSet);
        // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(8, entity.autoStartFocus ? 1L: 0L);
        stmt.bindLong(9, entity.autoStartBreak ? 1L: 0L);
        stmt.bindLong(10, entity.vibrationEnabled ? 1L: 0L);
        stmt.bindLong(11, entity.soundEnabled ? 1L: 0L);
        stmt.bindLong(12, entity.sessionsPerCycle);
    }

    /**
     * Binds exactly what the DatabaseStatement overload binds, but for Android's SQLiteStatement.
     * The two must use the same positions, or rows written through one would be read back wrong.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PomodoroConfig entity) {
        stmt.clearBindings();
 
        Long recordId = entity.recordId;
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        stmt.bindLong(2, entity.state);
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.focusMinutes);
        stmt.bindLong(5, entity.shortBreakMinutes);
        stmt.bindLong(6, entity.longBreakMinutes);
        stmt.bindLong(7, entity.roundsPerSet);
        stmt.bindLong(8, entity.autoStartFocus ? 1L: 0L);
        stmt.bindLong(9, entity.autoStartBreak ? 1L: 0L);
        stmt.bindLong(10, entity.vibrationEnabled ? 1L: 0L);
        stmt.bindLong(11, entity.soundEnabled ? 1L: 0L);
        stmt.bindLong(12, entity.sessionsPerCycle);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. The key is the first of
        // them, and a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PomodoroConfig readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the columns in Properties order through the entity's
        // twelve-argument constructor. Only recordId and name can come back null, because every
        // other column is NOT NULL.
        PomodoroConfig entity = new PomodoroConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
            cursor.getInt(offset + 1), // state
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // focusMinutes
            cursor.getInt(offset + 4), // shortBreakMinutes
            cursor.getInt(offset + 5), // longBreakMinutes
            cursor.getInt(offset + 6), // roundsPerSet
            cursor.getShort(offset + 7) != 0, // autoStartFocus
            cursor.getShort(offset + 8) != 0, // autoStartBreak
            cursor.getShort(offset + 9) != 0, // vibrationEnabled
            cursor.getShort(offset + 10) != 0, // soundEnabled
            cursor.getInt(offset + 11) // sessionsPerCycle
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PomodoroConfig entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column order as
        // the constructor form above.
        entity.recordId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.state = cursor.getInt(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.focusMinutes = cursor.getInt(offset + 3);
        entity.shortBreakMinutes = cursor.getInt(offset + 4);
        entity.longBreakMinutes = cursor.getInt(offset + 5);
        entity.roundsPerSet = cursor.getInt(offset + 6);
        // A stored 0 reads as false; 1, or any other non-zero value, reads as true.
        entity.autoStartFocus = cursor.getShort(offset + 7) != 0;
        entity.autoStartBreak = cursor.getShort(offset + 8) != 0;
        entity.vibrationEnabled = cursor.getShort(offset + 9) != 0;
        entity.soundEnabled = cursor.getShort(offset + 10) != 0;
        entity.sessionsPerCycle = cursor.getInt(offset + 11);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PomodoroConfig entity, long rowId) {
        // rowId is the id SQLite assigned to the new row. Storing it makes hasKey true, so later
        // calls treat this object as already stored.
        entity.recordId = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(PomodoroConfig entity) {
        // A null entity gives null instead of throwing.
        if(entity != null) {
            return entity.recordId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PomodoroConfig entity) {
        // Unlike getKey, this dereferences entity, so the caller must pass a non-null entity.
        return entity.recordId != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that the three-argument readEntity can refill an existing
        // instance.
        return true;
    }
    
}
