/*
 * Maps Reminder2 objects to rows of the ScheduleReminder table for greenDAO, which calls these
 * methods on the application's behalf. Properties gives each field's column position and name,
 * createTable lays out the columns in that same order, and both bindValues overloads and both
 * readEntity methods use those positions, so all four must change together. On insert the base
 * class binds an entity's values, runs the statement and passes the new row id to
 * updateKeyAfterInsert. On load it calls readKey and readEntity for each cursor row. Dates travel
 * as epoch milliseconds and the reminder type as an integer.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Reminder2;
import com.selsatix.task.data.converter.ReminderTypeConverter;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class ReminderDao extends AbstractDao<Reminder2, Long> {
    public static final String TABLENAME = "ScheduleReminder";
    private final ReminderTypeConverter typeConverter;

    /**
     * Column metadata used to build queries: the first argument is the zero-based column position,
     * the fourth marks the primary key, and the last is the SQL column name, which for several
     * columns differs in case from the property name.
     */
    public static class Properties {
        public static final Property DueDate;
        public static final Property Duration;
        public static final Property Id;
        public static final Property ReminderId;
        public static final Property ReminderTime;
        public static final Property Status;
        public static final Property TaskId;
        public static final Property Type;

        static {
            Id = new Property(0, Long.class, "id", true, "_id");
            // Long.TYPE and Integer.TYPE mark primitive fields that cannot hold null, matching the
            // NOT NULL columns in createTable.
            ReminderId = new Property(1, Long.TYPE, "reminderId", false, "REMINDER_ID");
            TaskId = new Property(2, Long.TYPE, "taskId", false, "taskId");
            ReminderTime = new Property(3, Date.class, "reminderTime", false, "reminderTime");
            DueDate = new Property(4, Date.class, "dueDate", false, "dueDate");
            Duration = new Property(5, String.class, "duration", false, "DURATION");
            Type = new Property(6, Integer.class, "type", false, "TYPE");
            Status = new Property(7, Integer.TYPE, "status", false, "STATUS");
        }
    }

    public ReminderDao(DaoConfig config) {
        super(config);
        this.typeConverter = new ReminderTypeConverter();
    }

    public ReminderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.typeConverter = new ReminderTypeConverter();
    }

    /**
     * Builds and runs the CREATE TABLE statement; passing ifNotExists as true adds IF NOT EXISTS,
     * so running it against an existing table does nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append(ifNotExists ? "IF NOT EXISTS " : "");
        stringBuilder.append("\"ScheduleReminder\" (");
        // With AUTOINCREMENT, SQLite assigns a new row id that is never reused whenever _id is
        // left NULL on insert.
        stringBuilder.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        stringBuilder.append("\"REMINDER_ID\" INTEGER NOT NULL ,");
        stringBuilder.append("\"taskId\" INTEGER NOT NULL ,");
        stringBuilder.append("\"reminderTime\" INTEGER,");
        stringBuilder.append("\"dueDate\" INTEGER,");
        stringBuilder.append("\"DURATION\" TEXT,");
        stringBuilder.append("\"TYPE\" INTEGER,");
        stringBuilder.append("\"STATUS\" INTEGER NOT NULL );");
        db.execSQL(stringBuilder.toString());
    }

    /**
     * With ifExists false, dropping a table that is not there makes execSQL fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder stringBuilder = new StringBuilder("DROP TABLE ");
        stringBuilder.append(ifExists ? "IF EXISTS " : "");
        stringBuilder.append("\"ScheduleReminder\"");
        db.execSQL(stringBuilder.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Reminder2 entity) {
        // The statement is reused across entities, so it is cleared first; any position skipped
        // below for a null field is then NULL and not the previous entity's value.
        stmt.clearBindings();
        Long id = entity.id;
        // Bind positions are one-based, so position 1 is column 0 (_id); leaving it unbound on a
        // null id lets SQLite pick the key.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindLong(2, entity.reminderId);
        stmt.bindLong(3, entity.taskId);
        Date reminderTime = entity.reminderTime;
        if (reminderTime != null) {
            // Dates are stored as milliseconds since the epoch taken from getTime().
            stmt.bindLong(4, reminderTime.getTime());
        }
        Date dueDate = entity.dueDate;
        if (dueDate != null) {
            stmt.bindLong(5, dueDate.getTime());
        }
        String duration = entity.duration;
        if (duration != null) {
            stmt.bindString(6, duration);
        }
        Constants.ReminderType type = entity.type;
        if (type != null) {
            // The type is written as its enum ordinal, so the number written for a constant
            // changes if the ReminderType constants are reordered.
            stmt.bindLong(7, (long) type.ordinal());
        }
        stmt.bindLong(8, (long) entity.status);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Reminder2 entity) {
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindLong(2, entity.reminderId);
        stmt.bindLong(3, entity.taskId);
        Date reminderTime = entity.reminderTime;
        if (reminderTime != null) {
            stmt.bindLong(4, reminderTime.getTime());
        }
        Date dueDate = entity.dueDate;
        if (dueDate != null) {
            stmt.bindLong(5, dueDate.getTime());
        }
        String duration = entity.duration;
        if (duration != null) {
            stmt.bindString(6, duration);
        }
        Constants.ReminderType type = entity.type;
        if (type != null) {
            stmt.bindLong(7, (long) type.ordinal());
        }
        stmt.bindLong(8, (long) entity.status);
    }

    @Override
    protected final Long updateKeyAfterInsert(Reminder2 entity, long rowId) {
        entity.id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; with offset 0 the key is
        // the first column.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public Reminder2 readEntity(Cursor cursor, int offset) {
        // Column offset+i matches Property i, so status is read at offset+7; nullable columns
        // become null instead of a value, and the stored type integer is turned back into a
        // ReminderType by fromValue.
        return new Reminder2(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.getLong(offset + 1), cursor.getLong(offset + 2), cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.isNull(offset + 6) ? null : Constants.ReminderType.fromValue(cursor.getInt(offset + 6)), cursor.getInt(offset + 7));
    }

    @Override
    public void readEntity(Cursor cursor, Reminder2 entity, int offset) {
        // Refills an existing object in place, using the same column mapping as the readEntity
        // above.
        entity.id = cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
        entity.reminderId = cursor.getLong(offset + 1);
        entity.taskId = cursor.getLong(offset + 2);
        entity.reminderTime = cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3));
        entity.dueDate = cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4));
        entity.duration = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.type = cursor.isNull(offset + 6) ? null : Constants.ReminderType.fromValue(cursor.getInt(offset + 6));
        entity.status = cursor.getInt(offset + 7);
    }

    @Override
    public Long getKey(Reminder2 entity) {
        // Yields null both for a null entity and for one that has not been inserted yet.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(Reminder2 entity) {
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh these entities.
        return true;
    }
}
