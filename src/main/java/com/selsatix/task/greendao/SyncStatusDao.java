/*
 * Maps SyncStatus objects to a six-column SQLite table through greenDAO's AbstractDao. Inserts and
 * updates go through bindValues, which copies each field into its statement slot. Reads go through
 * readEntity and readKey, which take a row's columns starting at a given offset, and after an
 * insert updateKeyAfterInsert records the generated row id on the entity. Only the key and type
 * are numeric; the other columns are text and may be NULL.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.SyncStatus;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SYNC_STATUS".
*/
public class SyncStatusDao extends AbstractDao<SyncStatus, Long> {

    public static final String TABLENAME = "SYNC_STATUS";

    /**
     * Properties of entity SyncStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Unlike most columns here, user_id and _type are lowercase; QueryBuilder takes column
         * names from these Properties, so renaming a column means changing both this and
         * createTable.
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property EntityId = new Property(2, String.class, "entityId", false, "ENTITY_ID");
        public final static Property Type = new Property(3, int.class, "type", false, "_type");
        public final static Property MoveFromId = new Property(4, String.class, "moveFromId", false, "MOVE_FROM_ID");
        public final static Property Value = new Property(5, String.class, "value", false, "VALUE");
    }


    public SyncStatusDao(DaoConfig config) {
        super(config);
    }
    
    public SyncStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means an insert with a NULL id gets a new row id above every one
        // the table has handed out, so ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"SYNC_STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"ENTITY_ID\" TEXT," + // 2: entityId
                "\"_type\" INTEGER NOT NULL ," + // 3: type
                "\"MOVE_FROM_ID\" TEXT," + // 4: moveFromId
                "\"VALUE\" TEXT);"); // 5: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYNC_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SyncStatus entity) {
        // Clearing is needed because null fields are skipped rather than bound; otherwise a reused
        // statement would keep the previous entity's values in those slots.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String entityId = entity.entityId;
        if (entityId != null) {
            stmt.bindString(3, entityId);
        }
        // type is bound on every call because _type is NOT NULL; leaving it unbound would make the
        // insert fail.
        stmt.bindLong(4, entity.type);
 
        String moveFromId = entity.moveFromId;
        if (moveFromId != null) {
            stmt.bindString(5, moveFromId);
        }
 
        String value = entity.value;
        if (value != null) {
            stmt.bindString(6, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SyncStatus entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String entityId = entity.entityId;
        if (entityId != null) {
            stmt.bindString(3, entityId);
        }
        stmt.bindLong(4, entity.type);
 
        String moveFromId = entity.moveFromId;
        if (moveFromId != null) {
            stmt.bindString(5, moveFromId);
        }
 
        String value = entity.value;
        if (value != null) {
            stmt.bindString(6, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read; with offset 2 the id comes from cursor column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SyncStatus readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order 0 to 5 after offset; the NOT NULL _type is read
        // without an isNull check, and every other NULL column becomes a null field.
        SyncStatus entity = new SyncStatus( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // entityId
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // moveFromId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // value
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SyncStatus entity, int offset) {
        // Overwrites every field, nulls included, so an object can be refreshed in place with
        // nothing left over from an earlier row.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.entityId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.type = cursor.getInt(offset + 3);
        entity.moveFromId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.value = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SyncStatus entity, long rowId) {
        // The row id SQLite assigned replaces any id the entity held, and the same value is
        // returned as the key.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(SyncStatus entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SyncStatus entity) {
        // Needs a non-null entity; a null id means no row id has been stored on it yet.
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }
    
}
