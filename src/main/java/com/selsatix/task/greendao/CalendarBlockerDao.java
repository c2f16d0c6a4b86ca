/*
 * Maps CalendarBlocker objects to rows of the CALENDAR_BLOCKER table and back, as a greenDAO data
 * access object. The Properties ordinals, the column order in createTable, the 1-based bind
 * indices in both bindValues overloads and the cursor offsets in both readEntity methods all
 * describe the same ten columns in the same order, so a column added or moved must change all of
 * them together. Fields are read and written directly on the entity rather than through accessors.
 * Nullable values are left unbound and read back as null, while the two primitive columns are
 * always written.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.CalendarBlocker;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CALENDAR_BLOCKER".
 *
 * The event type is stored by its name().
*/
public class CalendarBlockerDao extends AbstractDao<CalendarBlocker, Long> {

    public static final String TABLENAME = "CALENDAR_BLOCKER";

    /**
     * Properties of entity CalendarBlocker.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position: the bind index is ordinal + 1 and the cursor
         * index is offset + ordinal, so Title (ordinal 4) binds at 5 and reads at offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UniqueEventId = new Property(2, String.class, "uniqueEventId", false, "UNIQUE_EVENT_ID");
        /**
         * Declared as String because the column holds the enum constant's name() text, not the
         * enum object or its ordinal.
         */
        public final static Property CalendarEventType = new Property(3, String.class, "calendarEventType", false, "CALENDAR_EVENT_TYPE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        /**
         * Date columns hold epoch milliseconds in an INTEGER column, converted with getTime() and
         * new Date(long).
         */
        public final static Property DueStart = new Property(5, Date.class, "dueStart", false, "DUE_START");
        public final static Property DueEnd = new Property(6, Date.class, "dueEnd", false, "DUE_END");
        public final static Property UId = new Property(7, String.class, "uId", false, "U_ID");
        /**
         * Primitive properties map to NOT NULL columns, so they are bound on every write and read
         * without a null check.
         */
        public final static Property Sequence = new Property(8, int.class, "sequence", false, "SEQUENCE");
        public final static Property EndDate = new Property(9, long.class, "endDate", false, "END_DATE");
    }


    public CalendarBlockerDao(DaoConfig config) {
        super(config);
    }
    
    public CalendarBlockerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is present; with false, creating an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here has to match the Properties ordinals, because reads address columns by
        // position rather than by name.
        db.execSQL("CREATE TABLE " + constraint + "\"CALENDAR_BLOCKER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"UNIQUE_EVENT_ID\" TEXT," + // 2: uniqueEventId
                "\"CALENDAR_EVENT_TYPE\" TEXT," + // 3: calendarEventType
                "\"TITLE\" TEXT," + // 4: title
                "\"DUE_START\" INTEGER," + // 5: dueStart
                "\"DUE_END\" INTEGER," + // 6: dueEnd
                "\"U_ID\" TEXT," + // 7: uId
                "\"SEQUENCE\" INTEGER NOT NULL ," + // 8: sequence
                "\"END_DATE\" INTEGER NOT NULL );"); // 9: endDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALENDAR_BLOCKER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CalendarBlocker entity) {
        // Statements are reused across entities, so old bindings are cleared first; otherwise a
        // null field would keep the previous entity's value instead of being written as NULL.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id stays unbound and is written as NULL, which lets the AUTOINCREMENT primary key
        // assign a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String uniqueEventId = entity.uniqueEventId;
        if (uniqueEventId != null) {
            stmt.bindString(3, uniqueEventId);
        }
 
        Constants.CalendarEventType calendarEventType = entity.calendarEventType;
        if (calendarEventType != null) {
            // Stores the constant's name, so renaming an enum constant leaves existing rows
            // unreadable by valueOf.
            stmt.bindString(4, calendarEventType.name());
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        Date dueStart = entity.dueStart;
        if (dueStart != null) {
            stmt.bindLong(6, dueStart.getTime());
        }
 
        Date dueEnd = entity.dueEnd;
        if (dueEnd != null) {
            stmt.bindLong(7, dueEnd.getTime());
        }
 
        String uId = entity.uId;
        if (uId != null) {
            stmt.bindString(8, uId);
        }
        // sequence and endDate are primitives and are bound without a null check, matching their
        // NOT NULL columns; the int sequence widens to long.
        stmt.bindLong(9, entity.sequence);
        stmt.bindLong(10, entity.endDate);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CalendarBlocker entity) {
        // Same binding as the DatabaseStatement overload, for the Android SQLiteStatement type;
        // both overloads must be kept identical.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String uniqueEventId = entity.uniqueEventId;
        if (uniqueEventId != null) {
            stmt.bindString(3, uniqueEventId);
        }
 
        Constants.CalendarEventType calendarEventType = entity.calendarEventType;
        if (calendarEventType != null) {
            stmt.bindString(4, calendarEventType.name());
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        Date dueStart = entity.dueStart;
        if (dueStart != null) {
            stmt.bindLong(6, dueStart.getTime());
        }
 
        Date dueEnd = entity.dueEnd;
        if (dueEnd != null) {
            stmt.bindLong(7, dueEnd.getTime());
        }
 
        String uId = entity.uId;
        if (uId != null) {
            stmt.bindString(8, uId);
        }
        stmt.bindLong(9, entity.sequence);
        stmt.bindLong(10, entity.endDate);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CalendarBlocker readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which lets the same code read
        // a row whose columns are preceded by others.
        CalendarBlocker entity = new CalendarBlocker( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uniqueEventId
            cursor.isNull(offset + 3) ? null : Constants.CalendarEventType.valueOf(cursor.getString(offset + 3)), // calendarEventType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // dueStart
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // dueEnd
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // uId
            cursor.getInt(offset + 8), // sequence
            cursor.getLong(offset + 9) // endDate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CalendarBlocker entity, int offset) {
        // Refills an existing instance in place, overwriting every field, including setting
        // nullable fields to null when their column is NULL.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.uniqueEventId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // Enum.valueOf throws IllegalArgumentException when the stored text matches no constant of
        // CalendarEventType.
        entity.calendarEventType = cursor.isNull(offset + 3) ? null : Constants.CalendarEventType.valueOf(cursor.getString(offset + 3));
        entity.title = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.dueStart = cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5));
        entity.dueEnd = cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6));
        entity.uId = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.sequence = cursor.getInt(offset + 8);
        entity.endDate = cursor.getLong(offset + 9);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CalendarBlocker entity, long rowId) {
        // Copies the row id produced by the insert into the entity; because _id is INTEGER PRIMARY
        // KEY, that row id is the key value.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(CalendarBlocker entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CalendarBlocker entity) {
        // Unlike getKey, this reads entity.id directly, so it expects a non-null entity.
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets the framework refresh an existing object through the three-argument
        // readEntity instead of creating a new one.
        return true;
    }
    
}
