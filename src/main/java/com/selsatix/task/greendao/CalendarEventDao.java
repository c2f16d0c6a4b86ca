/*
 * Maps CalendarEvent objects to rows of the CALENDAR_EVENT table and back, as a greenDAO data
 * access object. Writes go through one of two matching bindValues overloads and reads through
 * readKey and two readEntity variants, all addressing the same eighteen columns by position in the
 * order set by the Properties ordinals and createTable. Nullable fields are written as NULL and
 * read back as null, primitive fields are always written, dates become epoch milliseconds, and the
 * boolean becomes 1 or 0. The list of exception dates is packed into one comma-separated text
 * column by toExDatesString and unpacked by parseExDates, which must agree on that format.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.CalendarEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CALENDAR_EVENT".
*/
public class CalendarEventDao extends AbstractDao<CalendarEvent, Long> {

    public static final String TABLENAME = "CALENDAR_EVENT";

    /**
     * Properties of entity CalendarEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n means bind index n + 1 and cursor index offset + n; ExDates, ordinal 17, is
         * bound at 18 and read at offset + 17.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property CalendarId = new Property(3, long.class, "calendarId", false, "CALENDAR_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property DueStart = new Property(6, Date.class, "dueStart", false, "DUE_START");
        /**
         * Stored like DueStart and DueEnd, as epoch milliseconds in an INTEGER column.
         */
        public final static Property OriginalStartTime = new Property(7, Date.class, "originalStartTime", false, "ORIGINAL_START_TIME");
        public final static Property DueEnd = new Property(8, Date.class, "dueEnd", false, "DUE_END");
        public final static Property Color = new Property(9, int.class, "color", false, "COLOR");
        /**
         * A boolean property stored in an INTEGER NOT NULL column as 1 for true and 0 for false.
         */
        public final static Property IsAllDay = new Property(10, boolean.class, "isAllDay", false, "IS_ALL_DAY");
        public final static Property UId = new Property(11, String.class, "uId", false, "U_ID");
        public final static Property Sequence = new Property(12, int.class, "sequence", false, "SEQUENCE");
        public final static Property BindCalendarId = new Property(13, String.class, "bindCalendarId", false, "BIND_CALENDAR_ID");
        public final static Property RepeatFlag = new Property(14, String.class, "repeatFlag", false, "REPEAT_FLAG");
        public final static Property RepeatFirstDate = new Property(15, Date.class, "repeatFirstDate", false, "REPEAT_FIRST_DATE");
        public final static Property TimeZone = new Property(16, String.class, "timeZone", false, "TIME_ZONE");
        /**
         * Declared as String because the List of dates is kept in the column as text produced by
         * toExDatesString.
         */
        public final static Property ExDates = new Property(17, String.class, "exDates", false, "EX_DATES");
    }


    public CalendarEventDao(DaoConfig config) {
        super(config);
    }
    
    public CalendarEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Four of these columns (CALENDAR_ID, COLOR, IS_ALL_DAY, SEQUENCE) are NOT NULL and come
        // from primitive fields; the order must stay in step with the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"CALENDAR_EVENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"USER_ID\" TEXT," + // 2: userId
                "\"CALENDAR_ID\" INTEGER NOT NULL ," + // 3: calendarId
                "\"TITLE\" TEXT," + // 4: title
                "\"CONTENT\" TEXT," + // 5: content
                "\"DUE_START\" INTEGER," + // 6: dueStart
                "\"ORIGINAL_START_TIME\" INTEGER," + // 7: originalStartTime
                "\"DUE_END\" INTEGER," + // 8: dueEnd
                "\"COLOR\" INTEGER NOT NULL ," + // 9: color
                "\"IS_ALL_DAY\" INTEGER NOT NULL ," + // 10: isAllDay
                "\"U_ID\" TEXT," + // 11: uId
                "\"SEQUENCE\" INTEGER NOT NULL ," + // 12: sequence
                "\"BIND_CALENDAR_ID\" TEXT," + // 13: bindCalendarId
                "\"REPEAT_FLAG\" TEXT," + // 14: repeatFlag
                "\"REPEAT_FIRST_DATE\" INTEGER," + // 15: repeatFirstDate
                "\"TIME_ZONE\" TEXT," + // 16: timeZone
                "\"EX_DATES\" TEXT);"); // 17: exDates
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALENDAR_EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CalendarEvent entity) {
        // Clears earlier bindings first because the statement is reused; otherwise a null field
        // would silently keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the column gets NULL and AUTOINCREMENT assigns the key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        // calendarId is a primitive long, so it is bound unconditionally to match its NOT NULL
        // column.
        stmt.bindLong(4, entity.getCalendarId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        Date dueStart = entity.getDueStart();
        if (dueStart != null) {
            stmt.bindLong(7, dueStart.getTime());
        }
 
        Date originalStartTime = entity.getOriginalStartTime();
        if (originalStartTime != null) {
            stmt.bindLong(8, originalStartTime.getTime());
        }
 
        Date dueEnd = entity.getDueEnd();
        if (dueEnd != null) {
            stmt.bindLong(9, dueEnd.getTime());
        }
        stmt.bindLong(10, entity.getColor());
        // The boolean is written as 1L or 0L, which readEntity turns back into a boolean by
        // testing for non-zero.
        stmt.bindLong(11, entity.getIsAllDay() ? 1L: 0L);
 
        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(12, uId);
        }
        stmt.bindLong(13, entity.getSequence());
 
        String bindCalendarId = entity.getBindCalendarId();
        if (bindCalendarId != null) {
            stmt.bindString(14, bindCalendarId);
        }
 
        String repeatFlag = entity.getRepeatFlag();
        if (repeatFlag != null) {
            stmt.bindString(15, repeatFlag);
        }
 
        Date repeatFirstDate = entity.getRepeatFirstDate();
        if (repeatFirstDate != null) {
            stmt.bindLong(16, repeatFirstDate.getTime());
        }
 
        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(17, timeZone);
        }
 
        List<Date> exDates = entity.getExDates();
        if (exDates != null) {
            // A null list stays unbound and is stored as NULL; an empty list is bound as an empty
            // string, so the two cases remain different on reload.
            stmt.bindString(18, toExDatesString(exDates));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CalendarEvent entity) {
        // Mirrors the DatabaseStatement overload field for field, for the Android SQLiteStatement
        // type; any change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.getCalendarId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        Date dueStart = entity.getDueStart();
        if (dueStart != null) {
            stmt.bindLong(7, dueStart.getTime());
        }
 
        Date originalStartTime = entity.getOriginalStartTime();
        if (originalStartTime != null) {
            stmt.bindLong(8, originalStartTime.getTime());
        }
 
        Date dueEnd = entity.getDueEnd();
        if (dueEnd != null) {
            stmt.bindLong(9, dueEnd.getTime());
        }
        stmt.bindLong(10, entity.getColor());
        stmt.bindLong(11, entity.getIsAllDay() ? 1L: 0L);
 
        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(12, uId);
        }
        stmt.bindLong(13, entity.getSequence());
 
        String bindCalendarId = entity.getBindCalendarId();
        if (bindCalendarId != null) {
            stmt.bindString(14, bindCalendarId);
        }
 
        String repeatFlag = entity.getRepeatFlag();
        if (repeatFlag != null) {
            stmt.bindString(15, repeatFlag);
        }
 
        Date repeatFirstDate = entity.getRepeatFirstDate();
        if (repeatFirstDate != null) {
            stmt.bindLong(16, repeatFirstDate.getTime());
        }
 
        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(17, timeZone);
        }
 
        List<Date> exDates = entity.getExDates();
        if (exDates != null) {
            stmt.bindString(18, toExDatesString(exDates));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id from the first column of this entity's block and returns null when that
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CalendarEvent readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; the exDates text is
        // passed through parseExDates, and the is-all-day flag is true for any non-zero stored
        // value.
        CalendarEvent entity = new CalendarEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.getLong(offset + 3), // calendarId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // dueStart
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // originalStartTime
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // dueEnd
            cursor.getInt(offset + 9), // color
            cursor.getShort(offset + 10) != 0, // isAllDay
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // uId
            cursor.getInt(offset + 12), // sequence
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // bindCalendarId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // repeatFlag
            cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)), // repeatFirstDate
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // timeZone
            cursor.isNull(offset + 17) ? null : parseExDates(cursor.getString(offset + 17)) // exDates
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CalendarEvent entity, int offset) {
        // Overwrites every field of the given instance from the row, setting nullable fields to
        // null where their column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCalendarId(cursor.getLong(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDueStart(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setOriginalStartTime(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setDueEnd(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setColor(cursor.getInt(offset + 9));
        // getShort(...) != 0 turns the stored 1 or 0 back into a boolean.
        entity.setIsAllDay(cursor.getShort(offset + 10) != 0);
        entity.setUId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSequence(cursor.getInt(offset + 12));
        entity.setBindCalendarId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRepeatFlag(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRepeatFirstDate(cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)));
        entity.setTimeZone(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // A NULL column gives a null list, while an empty string gives an empty list through
        // parseExDates.
        entity.setExDates(cursor.isNull(offset + 17) ? null : parseExDates(cursor.getString(offset + 17)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CalendarEvent entity, long rowId) {
        // The rowId from the insert becomes the id, since _id is declared INTEGER PRIMARY KEY and
        // so is the row id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CalendarEvent entity) {
        if(entity != null) {
            // Yields null for a null entity as well as for an entity that has not yet been
            // inserted.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CalendarEvent entity) {
        // Dereferences the entity without a check, so it expects a non-null argument.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // true allows the framework to refresh an existing object through the three-argument
        // readEntity.
        return true;
    }
    

    /** Joins the exception dates as epoch milliseconds separated by commas. */
    private static String toExDatesString(List<Date> exDates) {
        // Dates are written as their epoch millisecond values in list order; for two dates of 1000
        // and 2000 ms the result is "1000,2000", and an empty list gives "".
        StringBuilder builder = new StringBuilder();
        for (Date date : exDates) {
            // A comma is added only before the second and later values, so the text has no leading
            // or trailing comma.
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(date.getTime());
        }
        return builder.toString();
    }

    private static List<Date> parseExDates(String value) {
        // Inverse of toExDatesString: splits on commas and parses each piece as epoch
        // milliseconds, so "1000,2000" gives two Dates in the same order.
        List<Date> exDates = new ArrayList<Date>();
        // String.split drops trailing empty strings, and for "" it returns a single empty piece,
        // which the check below skips so that "" gives an empty list.
        for (String part : value.split(",")) {
            // Skips empty pieces, such as the one between the two commas of "1000,,2000", which
            // would otherwise make parseLong fail.
            if (!part.isEmpty()) {
                // Long.parseLong throws NumberFormatException for a piece that is not a plain
                // integer, and that exception reaches the caller reading the row.
                exDates.add(new Date(Long.parseLong(part)));
            }
        }
        return exDates;
    }

}
