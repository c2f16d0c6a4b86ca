/*
 * Maps Ringtone2 objects to a two-column SQLite table through greenDAO's AbstractDao, which calls
 * the hooks here. bindValues fills insert and update statements from an entity's fields.
 * readEntity and readKey turn cursor rows back into entities, and updateKeyAfterInsert writes the
 * generated row id back onto the entity. createTable must have run before any other call reaches
 * the table, and dropTable removes the table with all its rows.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.send.ShareModel.Ringtone2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RINGTONE_DATA".
*/
public class RingtoneDataDao extends AbstractDao<Ringtone2, Long> {

    public static final String TABLENAME = "RINGTONE_DATA";

    /**
     * Properties of entity Ringtone2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uri = new Property(1, String.class, "uri", false, "URI");
    }


    public RingtoneDataDao(DaoConfig config) {
        super(config);
    }
    
    public RingtoneDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A null id bound to the INTEGER PRIMARY KEY AUTOINCREMENT column makes SQLite assign a
        // new row id above every id the table has handed out, so ids of deleted rows are not
        // reused.
        db.execSQL("CREATE TABLE " + constraint + "\"RINGTONE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URI\" TEXT);"); // 1: uri
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RINGTONE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Ringtone2 entity) {
        // Clearing first matters because a null field is skipped rather than bound; otherwise a
        // reused statement would keep the previous entity's value, while after clearing a skipped
        // slot inserts SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uri = entity.uri;
        if (uri != null) {
            stmt.bindString(2, uri);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Ringtone2 entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uri = entity.uri;
        if (uri != null) {
            stmt.bindString(2, uri);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so a joined cursor can place
        // them later; with offset 3 the id comes from column 3 and the uri from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Ringtone2 readEntity(Cursor cursor, int offset) {
        Ringtone2 entity = new Ringtone2( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // uri
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Ringtone2 entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.uri = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Ringtone2 entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(Ringtone2 entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Ringtone2 entity) {
        // Reads entity.id directly, so unlike getKey this needs a non-null entity.
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
