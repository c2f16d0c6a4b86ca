/*
 * Maps ChecklistReminder objects to rows of the CHECKLIST_REMINDER table for greenDAO's
 * AbstractDao. Properties fixes each field's column position, and createTable, bindValues (slot =
 * position + 1) and both readEntity forms follow that same order. Remind times are stored as epoch
 * milliseconds. The reminder type is stored as the ordinal of Constants.ReminderType and decoded
 * again with fromOrdinal on read. Inserting with a null id lets SQLite assign _id, which
 * updateKeyAfterInsert writes back into the entity.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.ChecklistReminder;
import com.selsatix.task.data.converter.ReminderTypeConverter;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "CHECKLIST_REMINDER".
 */
public class ChecklistReminderDao extends AbstractDao<ChecklistReminder, Long> {

    public static final String TABLENAME = "CHECKLIST_REMINDER";

    /**
     * Properties of entity ChecklistReminder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * ItemId and TaskId are primitive longs backed by NOT NULL columns, so every reminder row
         * carries both.
         */
        public final static Property ItemId = new Property(1, long.class, "itemId", false, "ITEM_ID");
        public final static Property TaskId = new Property(2, long.class, "taskId", false, "TASK_ID");
        public final static Property RemindTime = new Property(3, Date.class, "remindTime", false, "REMIND_TIME");
        /**
         * Type is declared as Integer because the column holds the enum's ordinal, while the
         * entity field is a Constants.ReminderType.
         */
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
    }

    private final ReminderTypeConverter typeConverter = new ReminderTypeConverter();

    public ChecklistReminderDao(DaoConfig config) {
        super(config);
    }
    
    public ChecklistReminderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order must match the Property ordinals, because readEntity reads by position.
        db.execSQL("CREATE TABLE " + constraint + "\"CHECKLIST_REMINDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ITEM_ID\" INTEGER NOT NULL ," + // 1: itemId
                "\"TASK_ID\" INTEGER NOT NULL ," + // 2: taskId
                "\"REMIND_TIME\" INTEGER," + // 3: remindTime
                "\"TYPE\" INTEGER," + // 4: type
                "\"STATUS\" INTEGER NOT NULL );"); // 5: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHECKLIST_REMINDER\"";
        db.execSQL(sql);
    }
    
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChecklistReminder entity) {
        // Clearing first keeps the slots skipped for a null id, remindTime or type at NULL instead
        // of a previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.itemId);
        stmt.bindLong(3, entity.taskId);
 
        Date remindTime = entity.remindTime;
        if (remindTime != null) {
            stmt.bindLong(4, remindTime.getTime());
        }
 
        Constants.ReminderType type = entity.type;
        if (type != null) {
            // The ordinal ties stored rows to the enum's declaration order. A type declared third
            // is stored as 2, so reordering or inserting constants changes what existing rows
            // decode to.
            stmt.bindLong(5, type.ordinal());
        }
        stmt.bindLong(6, entity.status);
    }

    /**
     * Applies the identical mapping to the platform SQLiteStatement; change both overloads
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChecklistReminder entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.itemId);
        stmt.bindLong(3, entity.taskId);
 
        Date remindTime = entity.remindTime;
        if (remindTime != null) {
            stmt.bindLong(4, remindTime.getTime());
        }
 
        Constants.ReminderType type = entity.type;
        if (type != null) {
            stmt.bindLong(5, type.ordinal());
        }
        stmt.bindLong(6, entity.status);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChecklistReminder readEntity(Cursor cursor, int offset) {
        // Type is rebuilt with fromOrdinal only when its column is not NULL, so a reminder stored
        // without a type reads back with a null type. NOT NULL columns are read directly.
        ChecklistReminder entity = new ChecklistReminder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // itemId
            cursor.getLong(offset + 2), // taskId
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // remindTime
            cursor.isNull(offset + 4) ? null : Constants.ReminderType.fromOrdinal(cursor.getInt(offset + 4)), // type
            cursor.getInt(offset + 5) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChecklistReminder entity, int offset) {
        // Refreshes an existing entity in the same column order as the constructing readEntity.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.itemId = cursor.getLong(offset + 1);
        entity.taskId = cursor.getLong(offset + 2);
        entity.remindTime = cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3));
        entity.type = cursor.isNull(offset + 4) ? null : Constants.ReminderType.fromOrdinal(cursor.getInt(offset + 4));
        entity.status = cursor.getInt(offset + 5);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChecklistReminder entity, long rowId) {
        // Copies the generated row id into the entity, so a reminder inserted with a null id has
        // its key afterwards.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChecklistReminder entity) {
        // A null entity gives a null key, whereas hasKey below needs a non-null entity.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ChecklistReminder entity) {
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
