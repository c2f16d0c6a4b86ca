/*
 * Maps Filter2 objects to rows of the FILTER SQLite table for greenDAO. createTable and dropTable
 * manage the schema, the two bindValues methods turn an entity into statement parameters for
 * inserts and updates, and readKey and the readEntity methods rebuild an entity from a cursor row.
 * All of them rely on one shared column order, from _id first to _status last. Properties, the
 * CREATE TABLE statement, the 1-based bind indexes and the 0-based cursor offsets all follow that
 * order. After an insert, updateKeyAfterInsert writes the new row id back into the entity so that
 * getKey and hasKey can find it.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Filter2;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FILTER".
*/
public class FilterDao extends AbstractDao<Filter2, Long> {

    public static final String TABLENAME = "FILTER";

    /**
     * Properties of entity Filter2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: readEntity reads it at offset plus that
         * number, and bindValues binds it at that number plus one. Id is the only primary-key
         * property and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Rule = new Property(4, String.class, "rule", false, "RULE");
        public final static Property SortOrder = new Property(5, Long.class, "sortOrder", false, "SORT_ORDER");
        /**
         * Declared as Integer because the column holds the enum's ordinal, while the entity field
         * is a Constants.SortType.
         */
        public final static Property SortType = new Property(6, Integer.class, "sortType", false, "SORT_TYPE");
        public final static Property ModifiedTime = new Property(7, java.util.Date.class, "modifiedTime", false, "MODIFIED_TIME");
        public final static Property Etag = new Property(8, String.class, "etag", false, "ETAG");
        /**
         * Deleted and SyncStatus are primitive int to match the NOT NULL columns _deleted and
         * _status, so neither is ever bound or read as null.
         */
        public final static Property Deleted = new Property(9, int.class, "deleted", false, "_deleted");
        public final static Property SyncStatus = new Property(10, int.class, "syncStatus", false, "_status");
    }

    private final com.selsatix.task.data.converter.SortTypeConverter sortTypeConverter = new com.selsatix.task.data.converter.SortTypeConverter();

    public FilterDao(DaoConfig config) {
        super(config);
    }
    
    public FilterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT lets SQLite assign a fresh id when _id is left NULL, and
        // updateKeyAfterInsert copies that id back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"USER_ID\" TEXT," + // 2: userId
                "\"NAME\" TEXT," + // 3: name
                "\"RULE\" TEXT," + // 4: rule
                "\"SORT_ORDER\" INTEGER," + // 5: sortOrder
                "\"SORT_TYPE\" INTEGER," + // 6: sortType
                "\"MODIFIED_TIME\" INTEGER," + // 7: modifiedTime
                "\"ETAG\" TEXT," + // 8: etag
                "\"_deleted\" INTEGER NOT NULL ," + // 9: deleted
                "\"_status\" INTEGER NOT NULL );"); // 10: syncStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Filter2 entity) {
        // A statement may be reused across entities, and a column skipped below for a null field
        // must be NULL rather than a value left over from the previous entity.
        stmt.clearBindings();
 
        // The bind index is the Properties ordinal plus one, so id at ordinal 0 goes to index 1
        // and etag at ordinal 8 goes to index 9. Leaving id unbound lets SQLite assign the key.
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
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String rule = entity.rule;
        if (rule != null) {
            stmt.bindString(5, rule);
        }
 
        Long sortOrder = entity.sortOrder;
        if (sortOrder != null) {
            stmt.bindLong(6, sortOrder);
        }
 
        // Stored as the enum's ordinal, so a constant declared third is written as 2; readEntity
        // turns the number back into a constant with Constants.SortType.getSortType.
        com.selsatix.task.constant.Constants.SortType sortType = entity.getSortType();
        if (sortType != null) {
            stmt.bindLong(7, sortType.ordinal());
        }
 
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            // Dates are stored as epoch milliseconds: a Date 1500 ms after the epoch is written as
            // 1500 and read back as new Date(1500).
            stmt.bindLong(8, modifiedTime.getTime());
        }
 
        String etag = entity.etag;
        if (etag != null) {
            stmt.bindString(9, etag);
        }
        // Primitive fields are bound on every call, which satisfies the NOT NULL columns.
        stmt.bindLong(10, entity.deleted);
        stmt.bindLong(11, entity.syncStatus);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Filter2 entity) {
        // Same mapping for a raw Android SQLiteStatement; any change must be made in both
        // bindValues methods so the column positions stay aligned.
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
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String rule = entity.rule;
        if (rule != null) {
            stmt.bindString(5, rule);
        }
 
        Long sortOrder = entity.sortOrder;
        if (sortOrder != null) {
            stmt.bindLong(6, sortOrder);
        }
 
        com.selsatix.task.constant.Constants.SortType sortType = entity.getSortType();
        if (sortType != null) {
            stmt.bindLong(7, sortType.ordinal());
        }
 
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(8, modifiedTime.getTime());
        }
 
        String etag = entity.etag;
        if (etag != null) {
            stmt.bindString(9, etag);
        }
        stmt.bindLong(10, entity.deleted);
        stmt.bindLong(11, entity.syncStatus);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, 0 for a plain query, and the key
        // is the first of those columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Filter2 readEntity(Cursor cursor, int offset) {
        // Field i is read from cursor column offset + i, so with offset 3 id comes from column 3
        // and syncStatus from column 13. Nullable columns are checked with isNull first, so a NULL
        // becomes null rather than a number.
        Filter2 entity = new Filter2(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // rule
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // sortOrder
            cursor.isNull(offset + 6) ? null : Constants.SortType.getSortType(cursor.getInt(offset + 6)), // sortType
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // modifiedTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // etag
            cursor.getInt(offset + 9), // deleted
            cursor.getInt(offset + 10) // syncStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Filter2 entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same positions and null
        // handling as the constructor-based readEntity.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.rule = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.sortOrder = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        entity.sortType = cursor.isNull(offset + 6) ? null : Constants.SortType.getSortType(cursor.getInt(offset + 6));
        entity.modifiedTime = cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7));
        entity.etag = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.deleted = cursor.getInt(offset + 9);
        entity.syncStatus = cursor.getInt(offset + 10);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Filter2 entity, long rowId) {
        // Stores the row id SQLite assigned on insert, so that hasKey becomes true and later
        // updates and deletes target this row.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(Filter2 entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Filter2 entity) {
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
