/*
 * Persists JsonRecord objects in the six-column NET_TEMP_DATA table through greenDAO's
 * AbstractDao. Unlike an auto-increment table, its primary key is a text value held in the
 * entity's key field and supplied by the caller. bindValues writes the fields in createTable's
 * column order and readEntity reads them back the same way. updateKeyAfterInsert therefore keeps
 * the caller's key instead of taking the rowid.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.JsonRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "NET_TEMP_DATA".
 *
 * JsonRecord plays the temporary server data: key is the row id, title the user id, type the
 * data type, extra the id of the entity the data belongs to and json the data itself.
*/
public class NetTempDataDao extends AbstractDao<JsonRecord, String> {

    public static final String TABLENAME = "NET_TEMP_DATA";

    /**
     * Properties of entity JsonRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The third argument is the JsonRecord field and the fifth the column. _id reads the key
         * field, and User_id, DataType, EntityId, Data and ModifyTime read title, type, extra,
         * json and timestamp, so query conditions on these Properties filter those fields.
         */
        public final static Property _id = new Property(0, String.class, "key", true, "_id");
        public final static Property User_id = new Property(1, String.class, "title", false, "USER_ID");
        public final static Property DataType = new Property(2, int.class, "type", false, "DATA_TYPE");
        public final static Property EntityId = new Property(3, String.class, "extra", false, "ENTITY_ID");
        public final static Property Data = new Property(4, String.class, "json", false, "DATA");
        public final static Property ModifyTime = new Property(5, long.class, "timestamp", false, "MODIFY_TIME");
    }


    public NetTempDataDao(DaoConfig config) {
        super(config);
    }
    
    public NetTempDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is a TEXT primary key without AUTOINCREMENT, so SQLite does not generate it.
        // DATA_TYPE and MODIFY_TIME are NOT NULL integers.
        db.execSQL("CREATE TABLE " + constraint + "\"NET_TEMP_DATA\" (" + //
                "\"_id\" TEXT PRIMARY KEY ," + // 0: key
                "\"USER_ID\" TEXT," + // 1: title
                "\"DATA_TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"ENTITY_ID\" TEXT," + // 3: extra
                "\"DATA\" TEXT," + // 4: json
                "\"MODIFY_TIME\" INTEGER NOT NULL );"); // 5: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NET_TEMP_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JsonRecord entity) {
        // Without clearing, a record with a null extra or json would be stored with the previous
        // record's value, because null strings below are not bound.
        stmt.clearBindings();
 
        String key = entity.key;
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
        // type is a primitive int, so it is bound at index 3 for every record, including 0 when
        // unset.
        stmt.bindLong(3, entity.type);
 
        String extra = entity.extra;
        if (extra != null) {
            stmt.bindString(4, extra);
        }
 
        String json = entity.json;
        if (json != null) {
            stmt.bindString(5, json);
        }
        // timestamp is bound last at index 6 as a long. A JsonRecord with timestamp 0 stores 0,
        // never NULL.
        stmt.bindLong(6, entity.timestamp);
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement. The two must keep the
     * same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JsonRecord entity) {
        stmt.clearBindings();
 
        String key = entity.key;
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.type);
 
        String extra = entity.extra;
        if (extra != null) {
            stmt.bindString(4, extra);
        }
 
        String json = entity.json;
        if (json != null) {
            stmt.bindString(5, json);
        }
        stmt.bindLong(6, entity.timestamp);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is text, so it is read with getString, returning null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public JsonRecord readEntity(Cursor cursor, int offset) {
        // The six reads follow the column order from offset. With offset 0, json is column 4 and
        // timestamp column 5. type and timestamp are read without isNull because their columns are
        // NOT NULL.
        JsonRecord entity = new JsonRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // extra
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // json
            cursor.getLong(offset + 5) // timestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JsonRecord entity, int offset) {
        // Overwrites every field of an existing JsonRecord from the row, so no value from its
        // previous contents survives.
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.type = cursor.getInt(offset + 2);
        entity.extra = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.json = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.timestamp = cursor.getLong(offset + 5);
     }
    
    @Override
    protected final String updateKeyAfterInsert(JsonRecord entity, long rowId) {
        // The rowid is ignored because the key is the text _id the caller set before insert. The
        // entity is left unchanged and its own key is returned.
        return entity.key;
    }
    
    @Override
    public String getKey(JsonRecord entity) {
        if(entity != null) {
            return entity.key;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JsonRecord entity) {
        // A record counts as keyed only when key is non-null, so the key has to be assigned before
        // saving for the record to be treated as identified.
        return entity.key != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
