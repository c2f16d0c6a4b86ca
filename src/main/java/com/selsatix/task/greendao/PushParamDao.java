/*
 * Maps PushParam objects to the PUSH_PARAM table with greenDAO, keyed by a nullable Long id stored
 * in _id. Properties, the CREATE TABLE columns, the 1-based bind positions and the 0-based cursor
 * offsets share one column order. The base class fills insert and update statements through
 * bindValues, builds or refills objects through readEntity, and writes the generated row id back
 * through updateKeyAfterInsert. Only id and the three string fields may be NULL; the four numeric
 * columns are NOT NULL.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.PushParam;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PUSH_PARAM".
*/
public class PushParamDao extends AbstractDao<PushParam, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name literally.
     */
    public static final String TABLENAME = "PUSH_PARAM";

    /**
     * Properties of entity PushParam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id wraps a nullable Long, so a new object can leave it unset and let the database assign
         * one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property RegId = new Property(3, String.class, "regId", false, "REG_ID");
        public final static Property RegAppVersion = new Property(4, int.class, "regAppVersion", false, "REG_APP_VERSION");
        /**
         * registedTime is a primitive long kept as a raw number in an INTEGER column; no Date
         * conversion is done.
         */
        public final static Property RegistedTime = new Property(5, long.class, "registedTime", false, "REGISTED_TIME");
        /**
         * Deleted and Status use the underscore-prefixed columns _deleted and _status. Raw SQL
         * must use those exact names, not DELETED or STATUS.
         */
        public final static Property Deleted = new Property(6, int.class, "deleted", false, "_deleted");
        public final static Property Status = new Property(7, int.class, "status", false, "_status");
    }


    public PushParamDao(DaoConfig config) {
        super(config);
    }
    
    public PushParamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeat call into a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four NOT NULL columns back primitive fields, so they always receive a value from
        // bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_PARAM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"USER_ID\" TEXT," + // 2: userId
                "\"REG_ID\" TEXT," + // 3: regId
                "\"REG_APP_VERSION\" INTEGER NOT NULL ," + // 4: regAppVersion
                "\"REGISTED_TIME\" INTEGER NOT NULL ," + // 5: registedTime
                "\"_deleted\" INTEGER NOT NULL ," + // 6: deleted
                "\"_status\" INTEGER NOT NULL );"); // 7: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS stops a missing table from raising an error; every stored row is discarded.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_PARAM\"";
        db.execSQL(sql);
    }

    /**
     * Binds each field at its column ordinal plus one. The SQLiteStatement overload below must
     * mirror this order exactly.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PushParam entity) {
        // Clearing first matters because the statement is reused: a skipped null string then goes
        // in as NULL instead of keeping the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // A null id leaves _id unbound, so SQLite's AUTOINCREMENT assigns the key.
            stmt.bindLong(1, id);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String regId = entity.regId;
        if (regId != null) {
            stmt.bindString(4, regId);
        }
        // Primitive fields are bound unconditionally; for example, deleted = 0 is stored as 0,
        // never as NULL.
        stmt.bindLong(5, entity.regAppVersion);
        stmt.bindLong(6, entity.registedTime);
        stmt.bindLong(7, entity.deleted);
        stmt.bindLong(8, entity.status);
    }

    /**
     * Same bindings for a raw Android SQLiteStatement, kept in step with the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PushParam entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String regId = entity.regId;
        if (regId != null) {
            stmt.bindString(4, regId);
        }
        stmt.bindLong(5, entity.regAppVersion);
        stmt.bindLong(6, entity.registedTime);
        stmt.bindLong(7, entity.deleted);
        stmt.bindLong(8, entity.status);
    }

    /**
     * Returns null when _id at offset+0 is NULL, otherwise the stored key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PushParam readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. registedTime is read with getLong, so values above the
        // int range survive intact.
        PushParam entity = new PushParam( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // regId
            cursor.getInt(offset + 4), // regAppVersion
            cursor.getLong(offset + 5), // registedTime
            cursor.getInt(offset + 6), // deleted
            cursor.getInt(offset + 7) // status
        );
        return entity;
    }
     
    /**
     * Refills an existing PushParam in place, with the same offsets and null checks as the
     * constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, PushParam entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.regId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.regAppVersion = cursor.getInt(offset + 4);
        entity.registedTime = cursor.getLong(offset + 5);
        entity.deleted = cursor.getInt(offset + 6);
        entity.status = cursor.getInt(offset + 7);
     }
    
    /**
     * Copies the SQLite row id into the entity after insert so later key-based operations hit the
     * same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(PushParam entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    /**
     * Null-safe: a null entity yields a null key.
     */
    @Override
    public Long getKey(PushParam entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity, so the argument must be non-null. The result is false while id is
     * unset.
     */
    @Override
    public boolean hasKey(PushParam entity) {
        return entity.id != null;
    }

    /**
     * Allows the base class to refill existing objects through the three-argument readEntity.
     */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
