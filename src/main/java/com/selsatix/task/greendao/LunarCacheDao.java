/*
 * Persists LunarCache objects in a four-column SQLite table via greenDAO's AbstractDao, keyed by
 * an auto-assigned Long id and holding a year, a time-zone string and a data string. Writes happen
 * in bindValues and reads in readEntity, both in the column order of createTable. After an insert,
 * the new rowid is written into the entity.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.LunarCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "LUNAR_CACHE".
*/
public class LunarCacheDao extends AbstractDao<LunarCache, Long> {

    public static final String TABLENAME = "LUNAR_CACHE";

    /**
     * Properties of entity LunarCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Year is an int Property and its column is NOT NULL, while TimeZone and Data are nullable
         * TEXT. Each ordinal is the column's position in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Year = new Property(1, int.class, "year", false, "YEAR");
        public final static Property TimeZone = new Property(2, String.class, "timeZone", false, "TIME_ZONE");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
    }


    public LunarCacheDao(DaoConfig config) {
        super(config);
    }
    
    public LunarCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // YEAR is the only NOT NULL column besides the key. TIME_ZONE and DATA accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LUNAR_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"YEAR\" INTEGER NOT NULL ," + // 1: year
                "\"TIME_ZONE\" TEXT," + // 2: timeZone
                "\"DATA\" TEXT);"); // 3: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LUNAR_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LunarCache entity) {
        // Clears earlier bindings so that a null timeZone or data, which is skipped below, stores
        // NULL rather than a value left from a previous entity.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // year is bound unconditionally as a long at index 2, one past its position 1. A year of
        // 2024 binds 2024.
        stmt.bindLong(2, entity.year);
 
        String timeZone = entity.timeZone;
        if (timeZone != null) {
            stmt.bindString(3, timeZone);
        }
 
        // data is a plain string column. A null reference leaves index 4 unbound, and the cleared
        // slot stores NULL.
        String data = entity.data;
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LunarCache entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.year);
 
        String timeZone = entity.timeZone;
        if (timeZone != null) {
            stmt.bindString(3, timeZone);
        }
 
        String data = entity.data;
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LunarCache readEntity(Cursor cursor, int offset) {
        // year is read with getInt and no null test, while the two text columns become null when
        // the cell is NULL. With offset 3, data is read from column 6.
        LunarCache entity = new LunarCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // year
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // timeZone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // data
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LunarCache entity, int offset) {
        // Updates an existing LunarCache in place from the row, with the same positions and null
        // handling as the constructing readEntity.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.year = cursor.getInt(offset + 1);
        entity.timeZone = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.data = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LunarCache entity, long rowId) {
        // A LunarCache inserted with a null id gets the rowid SQLite chose, for example 3, which
        // is stored and returned.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(LunarCache entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LunarCache entity) {
        // The key counts as present only when id is non-null. A fresh entity with a null id
        // reports false.
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
