/*
 * Maps DateRecord objects to rows of the TAG_SORT_TYPE table for greenDAO's AbstractDao, which
 * calls these methods when it inserts, updates, loads or refreshes entities. Writing goes through
 * bindValues, which fills statement parameters 1 to 4 in the column order fixed by createTable.
 * Reading goes through readKey and readEntity, which take cursor columns offset+0 to offset+3 in
 * that same order. The sort type is kept as an INTEGER and converted between enum and number on
 * each write and read. After an insert, updateKeyAfterInsert copies the new row id into the
 * entity, where getKey and hasKey find it.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.DateRecord;
import com.selsatix.task.constant.Constants;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TAG_SORT_TYPE".
 * DateRecord keeps older field names: taskId holds id and dateMode sortType.
*/
public class TagSortTypeDao extends AbstractDao<DateRecord, Long> {

    /**
     * The SQL strings below spell the table name out themselves instead of using this constant, so
     * a rename has to change every copy.
     */
    public static final String TABLENAME = "TAG_SORT_TYPE";

    /**
     * Properties of entity DateRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 match the column order of createTable and the cursor offsets in
         * readEntity; only Id is flagged as primary key, on the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property SortType = new Property(3, Integer.class, "sortType", false, "SORT_TYPE");
    }


    public TagSortTypeDao(DaoConfig config) {
        super(config);
    }
    
    public TagSortTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads "CREATE TABLE IF NOT EXISTS ..." and leaves an
        // existing table alone; with false it fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TAG_SORT_TYPE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"SORT_TYPE\" INTEGER);"); // 3: sortType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAG_SORT_TYPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DateRecord entity) {
        // The statement can be reused, and a null field below is simply not bound, so clearing
        // first makes it NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves the _id parameter NULL, which lets SQLite pick the next AUTOINCREMENT
        // value on insert.
        Long id = entity.taskId;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.description;
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        // The enum is stored as its ordinal, so reordering the constants of Constants.SortType
        // changes the number new rows get for the same value.
        Constants.SortType sortType = entity.dateMode;
        if (sortType != null) {
            stmt.bindLong(4, sortType.ordinal());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DateRecord entity) {
        // Same binding for Android's own SQLiteStatement; both versions must keep the same
        // parameter numbers.
        stmt.clearBindings();
 
        Long id = entity.taskId;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.description;
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        Constants.SortType sortType = entity.dateMode;
        if (sortType != null) {
            stmt.bindLong(4, sortType.ordinal());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is column
        // offset+0; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DateRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; a NULL SORT_TYPE becomes null without calling fromInt,
        // any other number is handed to Constants.SortType.fromInt.
        DateRecord entity = new DateRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 3)) // sortType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DateRecord entity, int offset) {
        // Refills an existing instance in place, with the same null handling as the constructing
        // readEntity.
        entity.taskId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.description = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.dateMode = cursor.isNull(offset + 3) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DateRecord entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it in taskId makes a later update or
        // delete of this object address that row.
        entity.taskId = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(DateRecord entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.taskId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DateRecord entity) {
        // The entity must not be null here; a null taskId counts as having no key.
        return entity.taskId != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update this entity and refresh it in place.
        return true;
    }
    
}
