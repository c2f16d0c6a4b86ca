/*
 * Maps TaskDefaultParam objects to rows of the TASK_DEFAULT_PARAM table for greenDAO's
 * AbstractDao. The table holds an auto-increment id, three nullable TEXT columns and five NOT NULL
 * INTEGER columns. The int fields always bind a value, while the String fields bind only when
 * non-null and otherwise leave the column NULL. bindValues writes parameters 1 to 9 and readEntity
 * reads cursor columns offset+0 to offset+8, both in the column order fixed by createTable and the
 * Properties ordinals. updateKeyAfterInsert stores the new row id in the entity after an insert,
 * and getKey and hasKey read it from there.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.TaskDefaultParam;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TASK_DEFAULT_PARAM".
*/
public class TaskDefaultParamDao extends AbstractDao<TaskDefaultParam, Long> {

    /**
     * The SQL strings below write the table name out themselves rather than using this constant,
     * so a rename has to touch every copy.
     */
    public static final String TABLENAME = "TASK_DEFAULT_PARAM";

    /**
     * Properties of entity TaskDefaultParam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is a column position: bindValues uses ordinal+1 as parameter number and
         * readEntity uses offset+ordinal, so a new property must take the same position in both,
         * here and in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * int.class matches the NOT NULL column and the primitive field that readEntity fills with
         * getInt and no null check.
         */
        public final static Property DefaultPriority = new Property(2, int.class, "defaultPriority", false, "DEFAULT_PRIORITY");
        public final static Property DefaultStartDate = new Property(3, int.class, "defaultStartDate", false, "DEFAULT_START_DATE");
        public final static Property DefaultRemindBefore = new Property(4, String.class, "defaultRemindBefore", false, "DEFAULT_REMIND_BEFORE");
        public final static Property DefaultTimeMode = new Property(5, int.class, "defaultTimeMode", false, "DEFAULT_TIME_MODE");
        public final static Property DefaultTimeDuration = new Property(6, int.class, "defaultTimeDuration", false, "DEFAULT_TIME_DURATION");
        public final static Property DefaultToAdd = new Property(7, int.class, "defaultToAdd", false, "DEFAULT_TO_ADD");
        /**
         * The column name is DEFAULT_ADREMINDERS, without an underscore before REMINDERS, and must
         * match createTable exactly.
         */
        public final static Property DefaultADReminders = new Property(8, String.class, "defaultADReminders", false, "DEFAULT_ADREMINDERS");
    }


    public TaskDefaultParamDao(DaoConfig config) {
        super(config);
    }
    
    public TaskDefaultParamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields "CREATE TABLE IF NOT EXISTS ...", which leaves an existing table
        // untouched; false makes the statement fail on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The five NOT NULL columns must get a value on every insert, which bindValues always
        // supplies from the primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_DEFAULT_PARAM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DEFAULT_PRIORITY\" INTEGER NOT NULL ," + // 2: defaultPriority
                "\"DEFAULT_START_DATE\" INTEGER NOT NULL ," + // 3: defaultStartDate
                "\"DEFAULT_REMIND_BEFORE\" TEXT," + // 4: defaultRemindBefore
                "\"DEFAULT_TIME_MODE\" INTEGER NOT NULL ," + // 5: defaultTimeMode
                "\"DEFAULT_TIME_DURATION\" INTEGER NOT NULL ," + // 6: defaultTimeDuration
                "\"DEFAULT_TO_ADD\" INTEGER NOT NULL ," + // 7: defaultToAdd
                "\"DEFAULT_ADREMINDERS\" TEXT);"); // 8: defaultADReminders
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_DEFAULT_PARAM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskDefaultParam entity) {
        // Cleared so that a reused statement binds NULL, not the last entity's value, for any
        // String field that is null this time.
        stmt.clearBindings();
 
        // Left unbound when null, so an insert lets SQLite assign the next AUTOINCREMENT id.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Primitive ints are bound without a check and widened to long; for example
        // defaultPriority 2 binds 2L to parameter 3.
        stmt.bindLong(3, entity.defaultPriority);
        stmt.bindLong(4, entity.defaultStartDate);
 
        String defaultRemindBefore = entity.defaultRemindBefore;
        if (defaultRemindBefore != null) {
            stmt.bindString(5, defaultRemindBefore);
        }
        stmt.bindLong(6, entity.defaultTimeMode);
        stmt.bindLong(7, entity.defaultTimeDuration);
        stmt.bindLong(8, entity.defaultToAdd);
 
        String defaultADReminders = entity.defaultADReminders;
        if (defaultADReminders != null) {
            stmt.bindString(9, defaultADReminders);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskDefaultParam entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.defaultPriority);
        stmt.bindLong(4, entity.defaultStartDate);
 
        String defaultRemindBefore = entity.defaultRemindBefore;
        if (defaultRemindBefore != null) {
            stmt.bindString(5, defaultRemindBefore);
        }
        stmt.bindLong(6, entity.defaultTimeMode);
        stmt.bindLong(7, entity.defaultTimeDuration);
        stmt.bindLong(8, entity.defaultToAdd);
 
        String defaultADReminders = entity.defaultADReminders;
        if (defaultADReminders != null) {
            stmt.bindString(9, defaultADReminders);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskDefaultParam readEntity(Cursor cursor, int offset) {
        // Arguments go in column order 0 to 8 and must match the parameter order of the
        // TaskDefaultParam constructor; the int columns use getInt directly because createTable
        // declares them NOT NULL.
        TaskDefaultParam entity = new TaskDefaultParam( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // defaultPriority
            cursor.getInt(offset + 3), // defaultStartDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // defaultRemindBefore
            cursor.getInt(offset + 5), // defaultTimeMode
            cursor.getInt(offset + 6), // defaultTimeDuration
            cursor.getInt(offset + 7), // defaultToAdd
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // defaultADReminders
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskDefaultParam entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, which is how a refresh
        // reloads it in place.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.defaultPriority = cursor.getInt(offset + 2);
        entity.defaultStartDate = cursor.getInt(offset + 3);
        entity.defaultRemindBefore = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.defaultTimeMode = cursor.getInt(offset + 5);
        entity.defaultTimeDuration = cursor.getInt(offset + 6);
        entity.defaultToAdd = cursor.getInt(offset + 7);
        entity.defaultADReminders = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskDefaultParam entity, long rowId) {
        // Copies SQLite's new row id into the entity and returns the same value to AbstractDao.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(TaskDefaultParam entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskDefaultParam entity) {
        // The entity must not be null; one whose id is null counts as having no key.
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update this entity and refresh it in place.
        return true;
    }
    
}
