/*
 * Maps CalendarReminder objects to rows of the CALENDAR_REMINDER SQLite table through the hooks
 * greenDAO's AbstractDao calls when it saves, loads and refreshes entities. The schema, the bind
 * positions and the cursor offsets all follow one column order: _id, EVENT_ID, REMINDER_TIME,
 * STATUS. bindValues writes a reminder into a prepared statement, and the two readEntity overloads
 * turn a cursor row back into an object. After an insert, updateKeyAfterInsert copies the
 * generated row id into the entity, which getKey and hasKey then report. createTable and dropTable
 * are static and need no DAO instance.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.CalendarReminder;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CALENDAR_REMINDER".
*/
public class CalendarReminderDao extends AbstractDao<CalendarReminder, Long> {

    public static final String TABLENAME = "CALENDAR_REMINDER";

    /**
     * Properties of entity CalendarReminder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the ordinal that createTable, the 1-based bind index
         * (ordinal + 1) and the cursor offset (offset + ordinal) all share; Id is the only primary
         * key, and it is a boxed Long so an unsaved reminder can carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventId = new Property(1, long.class, "eventId", false, "EVENT_ID");
        public final static Property ReminderTime = new Property(2, long.class, "reminderTime", false, "REMINDER_TIME");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
    }


    public CalendarReminderDao(DaoConfig config) {
        super(config);
    }
    
    public CalendarReminderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "CALENDAR_REMINDER"
        // (...), so running it against a database that already has the table does nothing instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CALENDAR_REMINDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EVENT_ID\" INTEGER NOT NULL ," + // 1: eventId
                "\"REMINDER_TIME\" INTEGER NOT NULL ," + // 2: reminderTime
                "\"STATUS\" INTEGER NOT NULL );"); // 3: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALENDAR_REMINDER\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings first resets every parameter to NULL, because a reused statement would
     * otherwise keep the previous entity's values. A reminder whose id is null therefore binds
     * NULL to _id, and SQLite's AUTOINCREMENT picks a new key; the three primitive fields are
     * bound unconditionally, which satisfies their NOT NULL columns.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CalendarReminder entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.eventId);
        stmt.bindLong(3, entity.reminderTime);
        stmt.bindLong(4, entity.status);
    }

    /**
     * Makes the same bindings for Android's SQLiteStatement; keep both overloads in step, or the
     * two paths would write different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CalendarReminder entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.eventId);
        stmt.bindLong(3, entity.reminderTime);
        stmt.bindLong(4, entity.status);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the same code can read a
        // row in which other tables' columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CalendarReminder readEntity(Cursor cursor, int offset) {
        CalendarReminder entity = new CalendarReminder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // eventId
            cursor.getLong(offset + 2), // reminderTime
            cursor.getInt(offset + 3) // status
        );
        return entity;
    }
     
    /**
     * Refreshes an instance that already exists instead of allocating a new one; the three
     * primitive fields are read without isNull checks because their columns are NOT NULL.
     */
    @Override
    public void readEntity(Cursor cursor, CalendarReminder entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.eventId = cursor.getLong(offset + 1);
        entity.reminderTime = cursor.getLong(offset + 2);
        entity.status = cursor.getInt(offset + 3);
     }
    
    /**
     * rowId is the key SQLite assigned on insert; writing it back makes hasKey true afterwards and
     * lets later updates and deletes find the row by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(CalendarReminder entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    @Override
    public Long getKey(CalendarReminder entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CalendarReminder entity) {
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
