/*
 * Persists Tag2 objects in a seven-column SQLite table through greenDAO's AbstractDao, whose
 * insert, update and load paths call the hooks here. bindValues writes slots 1 to 7 in column
 * order, and readEntity reads the same columns starting at an offset. The key is the tagId field
 * rather than a field named id. The enum sortType is stored as its ordinal and read back with
 * SortType.fromInt, and all other values pass through as text or integers.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.selection.Tag2;
import com.selsatix.task.constant.Constants;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TAG".
 * Tag2 keeps older field names, matching its constructor: tagId holds id, name the user id, userId
 * the tag name, modifiedTime the sort order and sortOrder the sync status.
*/
public class TagDao extends AbstractDao<Tag2, Long> {

    public static final String TABLENAME = "TAG";

    /**
     * Properties of entity Tag2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Positions 0 to 6 are cursor column positions relative to offset and must follow the
         * column order in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property TagName = new Property(2, String.class, "tagName", false, "TAG_NAME");
        public final static Property SortOrder = new Property(3, Long.class, "sortOrder", false, "SORT_ORDER");
        public final static Property Color = new Property(4, String.class, "color", false, "COLOR");
        public final static Property SortType = new Property(5, Integer.class, "sortType", false, "SORT_TYPE");
        public final static Property Status = new Property(6, Integer.class, "status", false, "_status");
    }


    public TagDao(DaoConfig config) {
        super(config);
    }
    
    public TagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable, so a Tag2 whose other fields are all null still
        // inserts.
        db.execSQL("CREATE TABLE " + constraint + "\"TAG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"TAG_NAME\" TEXT," + // 2: tagName
                "\"SORT_ORDER\" INTEGER," + // 3: sortOrder
                "\"COLOR\" TEXT," + // 4: color
                "\"SORT_TYPE\" INTEGER," + // 5: sortType
                "\"_status\" INTEGER);"); // 6: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Tag2 entity) {
        // Clearing first turns each skipped null field into SQL NULL; without it a reused
        // statement would keep the previous tag's value in that slot.
        stmt.clearBindings();
 
        Long id = entity.tagId;
        if (id != null) {
            // When tagId is null this slot stays NULL and SQLite assigns a new row id, which
            // updateKeyAfterInsert then writes back into tagId.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.name;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String tagName = entity.userId;
        if (tagName != null) {
            stmt.bindString(3, tagName);
        }
 
        Long sortOrder = entity.modifiedTime;
        if (sortOrder != null) {
            stmt.bindLong(4, sortOrder);
        }
 
        String color = entity.color;
        if (color != null) {
            stmt.bindString(5, color);
        }
 
        Constants.SortType sortType = entity.sortType;
        if (sortType != null) {
            // Stored as the enum's ordinal, so changing the order of SortType constants changes
            // how existing rows read back.
            stmt.bindLong(6, sortType.ordinal());
        }
 
        Integer status = entity.sortOrder;
        if (status != null) {
            // The Integer is widened to long for binding, and readEntity reads it back with
            // getInt.
            stmt.bindLong(7, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Tag2 entity) {
        stmt.clearBindings();
 
        Long id = entity.tagId;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.name;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String tagName = entity.userId;
        if (tagName != null) {
            stmt.bindString(3, tagName);
        }
 
        Long sortOrder = entity.modifiedTime;
        if (sortOrder != null) {
            stmt.bindLong(4, sortOrder);
        }
 
        String color = entity.color;
        if (color != null) {
            stmt.bindString(5, color);
        }
 
        Constants.SortType sortType = entity.sortType;
        if (sortType != null) {
            stmt.bindLong(6, sortType.ordinal());
        }
 
        Integer status = entity.sortOrder;
        if (status != null) {
            stmt.bindLong(7, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Tag2 readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order, which the Tag2 constructor must accept; each NULL
        // column becomes null, and sortType goes through fromInt only when its column is non-NULL.
        Tag2 entity = new Tag2( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tagName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // sortOrder
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // color
            cursor.isNull(offset + 5) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 5)), // sortType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Tag2 entity, int offset) {
        // Refreshes every field, nulls included, using the same column-to-field pairs as
        // bindValues, so a tag written and then read back into another object ends up with the
        // same field values.
        entity.tagId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.modifiedTime = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.color = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.sortType = cursor.isNull(offset + 5) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 5));
        entity.sortOrder = cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Tag2 entity, long rowId) {
        // After this, getKey returns the new row id; an insert that gets row id 7 leaves tagId at
        // 7.
        entity.tagId = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(Tag2 entity) {
        if(entity != null) {
            // The key is tagId, so key-based loads, updates and deletes go through that field.
            return entity.tagId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Tag2 entity) {
        // Dereferences entity, so a null Tag2 throws here, although getKey accepts one.
        return entity.tagId != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Allows update calls on this DAO for existing tags.
        return true;
    }
    
}
