/*
 * Stores SortConfig objects in a seven-column SQLite table through greenDAO's AbstractDao and
 * converts between field types and column types on the way. The enum sortType goes through its
 * ordinal and SortType.fromInt, the boolean reversed through 1 and 0, and the other fields pass
 * through as text or integers. The bindValues overloads feed inserts and updates, and readEntity
 * builds or refreshes entities from cursor rows. updateKeyAfterInsert puts the generated row id
 * onto the entity, and createTable must have run before the table is used.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.SortConfig;
import com.selsatix.task.constant.Constants;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SECTION_FOLDED_STATUS".
 * SortConfig keeps older field names: sid holds userId, order entityType, name entityId, reversed
 * the folded flag and color the section id.
*/
public class SectionFoldedStatusDao extends AbstractDao<SortConfig, Long> {

    public static final String TABLENAME = "SECTION_FOLDED_STATUS";

    /**
     * Properties of entity SortConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * EntityType and IsFolded use primitive types, matching the NOT NULL columns in
         * createTable; the other non-key columns are nullable.
         */
        public final static Property EntityType = new Property(2, int.class, "entityType", false, "ENTITY_TYPE");
        public final static Property EntityId = new Property(3, String.class, "entityId", false, "ENTITY_ID");
        public final static Property SortType = new Property(4, Integer.class, "sortType", false, "SORT_TYPE");
        public final static Property IsFolded = new Property(5, boolean.class, "isFolded", false, "IS_FOLDED");
        public final static Property SectionId = new Property(6, String.class, "sectionId", false, "SECTION_ID");
    }


    public SectionFoldedStatusDao(DaoConfig config) {
        super(config);
    }
    
    public SectionFoldedStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ENTITY_TYPE and IS_FOLDED are NOT NULL, so every insert must supply them; bindValues
        // binds both unconditionally, and a NULL in either would make SQLite reject the row.
        db.execSQL("CREATE TABLE " + constraint + "\"SECTION_FOLDED_STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"ENTITY_TYPE\" INTEGER NOT NULL ," + // 2: entityType
                "\"ENTITY_ID\" TEXT," + // 3: entityId
                "\"SORT_TYPE\" INTEGER," + // 4: sortType
                "\"IS_FOLDED\" INTEGER NOT NULL ," + // 5: isFolded
                "\"SECTION_ID\" TEXT);"); // 6: sectionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECTION_FOLDED_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SortConfig entity) {
        // Clearing leaves skipped null fields as NULL instead of the previous entity's values on a
        // reused statement.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.sid;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // order and reversed are bound without a null check because their columns are NOT NULL.
        stmt.bindLong(3, entity.order);
 
        String entityId = entity.name;
        if (entityId != null) {
            stmt.bindString(4, entityId);
        }
 
        Constants.SortType sortType = entity.sortType;
        if (sortType != null) {
            // The enum is stored as its ordinal, for example 0 for the first constant, so
            // reordering or inserting SortType constants changes which constant the stored numbers
            // stand for.
            stmt.bindLong(5, sortType.ordinal());
        }
        // true becomes 1 and false becomes 0, and readEntity maps any non-zero value back to true.
        stmt.bindLong(6, entity.reversed ? 1L: 0L);
 
        String sectionId = entity.color;
        if (sectionId != null) {
            stmt.bindString(7, sectionId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SortConfig entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.sid;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.order);
 
        String entityId = entity.name;
        if (entityId != null) {
            stmt.bindString(4, entityId);
        }
 
        Constants.SortType sortType = entity.sortType;
        if (sortType != null) {
            stmt.bindLong(5, sortType.ordinal());
        }
        stmt.bindLong(6, entity.reversed ? 1L: 0L);
 
        String sectionId = entity.color;
        if (sectionId != null) {
            stmt.bindString(7, sectionId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SortConfig readEntity(Cursor cursor, int offset) {
        // The NOT NULL columns at offset + 2 and offset + 5 are read without an isNull check, and
        // a NULL sortType stays null instead of passing through fromInt.
        SortConfig entity = new SortConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // entityType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // entityId
            cursor.isNull(offset + 4) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 4)), // sortType
            cursor.getShort(offset + 5) != 0, // isFolded
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // sectionId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SortConfig entity, int offset) {
        // Refreshes all seven fields from the row at offset, so a column added to createTable
        // needs a line here, in the constructor call above and in both bindValues overloads.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.order = cursor.getInt(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.sortType = cursor.isNull(offset + 4) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 4));
        entity.reversed = cursor.getShort(offset + 5) != 0;
        entity.color = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SortConfig entity, long rowId) {
        // After an insert with a null id SQLite picks the row id, and this copies it onto the
        // entity so that getKey returns it.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(SortConfig entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SortConfig entity) {
        // entity must not be null here, unlike getKey, which returns null for a null entity.
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
