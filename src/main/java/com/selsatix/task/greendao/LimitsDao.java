package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.Limits;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "LIMITS".
 */
public class LimitsDao extends AbstractDao<Limits, Long> {

    public static final String TABLENAME = "LIMITS";

    /**
     * Properties of entity Limits.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A property with ordinal n is bound at statement index n + 1 and read at cursor offset +
         * n, so ReminderCount (10) uses index 11 and offset + 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProjectNumber = new Property(1, int.class, "projectNumber", false, "PROJECT_NUMBER");
        public final static Property ProjectTaskNumber = new Property(2, int.class, "projectTaskNumber", false, "PROJECT_TASK_NUMBER");
        public final static Property SubTaskNumber = new Property(3, int.class, "subTaskNumber", false, "SUB_TASK_NUMBER");
        public final static Property ShareUserNumber = new Property(4, int.class, "shareUserNumber", false, "SHARE_USER_NUMBER");
        public final static Property HabitNumber = new Property(5, int.class, "habitNumber", false, "HABIT_NUMBER");
        public final static Property AccountType = new Property(6, int.class, "accountType", false, "ACCOUNT_TYPE");
        /**
         * These three fields are long while the other counts are int. The INTEGER columns hold
         * either width, but readEntity must use getLong for these three to avoid narrowing to int.
         */
        public final static Property FileSizeLimit = new Property(7, long.class, "fileSizeLimit", false, "FILE_SIZE_LIMIT");
        public final static Property FileCountDailyLimit = new Property(8, long.class, "fileCountDailyLimit", false, "FILE_COUNT_DAILY_LIMIT");
        public final static Property TaskAttachCount = new Property(9, long.class, "taskAttachCount", false, "TASK_ATTACH_COUNT");
        public final static Property ReminderCount = new Property(10, int.class, "reminderCount", false, "REMINDER_COUNT");
    }


    public LimitsDao(DaoConfig config) {
        super(config);
    }

    public LimitsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except _id is NOT NULL, matching the primitive fields. bindValues always
        // supplies them, but rows written by other SQL must also provide a value for each.
        db.execSQL("CREATE TABLE " + constraint + "\"LIMITS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PROJECT_NUMBER\" INTEGER NOT NULL ," + // 1: projectNumber
                "\"PROJECT_TASK_NUMBER\" INTEGER NOT NULL ," + // 2: projectTaskNumber
                "\"SUB_TASK_NUMBER\" INTEGER NOT NULL ," + // 3: subTaskNumber
                "\"SHARE_USER_NUMBER\" INTEGER NOT NULL ," + // 4: shareUserNumber
                "\"HABIT_NUMBER\" INTEGER NOT NULL ," + // 5: habitNumber
                "\"ACCOUNT_TYPE\" INTEGER NOT NULL ," + // 6: accountType
                "\"FILE_SIZE_LIMIT\" INTEGER NOT NULL ," + // 7: fileSizeLimit
                "\"FILE_COUNT_DAILY_LIMIT\" INTEGER NOT NULL ," + // 8: fileCountDailyLimit
                "\"TASK_ATTACH_COUNT\" INTEGER NOT NULL ," + // 9: taskAttachCount
                "\"REMINDER_COUNT\" INTEGER NOT NULL );"); // 10: reminderCount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIMITS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Limits entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // int fields are widened to long because the statement has only bindLong for integers;
        // indexes 2 to 11 follow the column order exactly.
        stmt.bindLong(2, entity.projectNumber);
        stmt.bindLong(3, entity.projectTaskNumber);
        stmt.bindLong(4, entity.subTaskNumber);
        stmt.bindLong(5, entity.shareUserNumber);
        stmt.bindLong(6, entity.habitNumber);
        stmt.bindLong(7, entity.accountType);
        stmt.bindLong(8, entity.fileSizeLimit);
        stmt.bindLong(9, entity.fileCountDailyLimit);
        stmt.bindLong(10, entity.taskAttachCount);
        stmt.bindLong(11, entity.reminderCount);
    }

    /**
     * Same bindings for the platform SQLiteStatement; any change to the overload above must be
     * repeated here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Limits entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.projectNumber);
        stmt.bindLong(3, entity.projectTaskNumber);
        stmt.bindLong(4, entity.subTaskNumber);
        stmt.bindLong(5, entity.shareUserNumber);
        stmt.bindLong(6, entity.habitNumber);
        stmt.bindLong(7, entity.accountType);
        stmt.bindLong(8, entity.fileSizeLimit);
        stmt.bindLong(9, entity.fileCountDailyLimit);
        stmt.bindLong(10, entity.taskAttachCount);
        stmt.bindLong(11, entity.reminderCount);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Constructs a Limits from eleven consecutive columns starting at offset, in constructor
     * order: id, the six int counts, the three long limits, then reminderCount. Only id is
     * null-checked, since every other column is NOT NULL.
     */
    @Override
    public Limits readEntity(Cursor cursor, int offset) {
        Limits entity = new Limits(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // projectNumber
                cursor.getInt(offset + 2), // projectTaskNumber
                cursor.getInt(offset + 3), // subTaskNumber
                cursor.getInt(offset + 4), // shareUserNumber
                cursor.getInt(offset + 5), // habitNumber
                cursor.getInt(offset + 6), // accountType
                cursor.getLong(offset + 7), // fileSizeLimit
                cursor.getLong(offset + 8), // fileCountDailyLimit
                cursor.getLong(offset + 9), // taskAttachCount
                cursor.getInt(offset + 10) // reminderCount
        );
        return entity;
    }

    /**
     * Refreshes an existing object in place from the same positions; with offset 0, accountType
     * comes from column 6 and fileSizeLimit from column 7.
     */
    @Override
    public void readEntity(Cursor cursor, Limits entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.projectNumber = cursor.getInt(offset + 1);
        entity.projectTaskNumber = cursor.getInt(offset + 2);
        entity.subTaskNumber = cursor.getInt(offset + 3);
        entity.shareUserNumber = cursor.getInt(offset + 4);
        entity.habitNumber = cursor.getInt(offset + 5);
        entity.accountType = cursor.getInt(offset + 6);
        entity.fileSizeLimit = cursor.getLong(offset + 7);
        entity.fileCountDailyLimit = cursor.getLong(offset + 8);
        entity.taskAttachCount = cursor.getLong(offset + 9);
        entity.reminderCount = cursor.getInt(offset + 10);
    }

    /**
     * Stores the SQLite rowid in entity.id after insert, so the object can later be updated or
     * deleted by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Limits entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Limits entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Returns false for an entity whose id is still null. entity itself must be non-null, since it
     * is dereferenced directly.
     */
    @Override
    public boolean hasKey(Limits entity) {
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
