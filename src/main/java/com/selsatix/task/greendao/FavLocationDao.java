/*
 * Stores FavLocation objects, each a user id, a latitude/longitude pair and an address, in the
 * FAV_LOCATION table through greenDAO's AbstractDao hooks. The columns keep the order _id,
 * USER_ID, LATITUDE, LONGITUDE, ADDRESS in createTable, in bind positions 1 to 5 and in cursor
 * offsets 0 to 4. The coordinates are doubles, bound on every save and stored as REAL, while the
 * user id and the address may be null. updateKeyAfterInsert writes the row id SQLite assigns on
 * insert back into the entity.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.FavLocation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FAV_LOCATION".
*/
public class FavLocationDao extends AbstractDao<FavLocation, Long> {

    public static final String TABLENAME = "FAV_LOCATION";

    /**
     * Properties of entity FavLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * Latitude and Longitude are primitive double, so an entity cannot hold null coordinates,
         * and their REAL NOT NULL columns are filled on every insert.
         */
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Address = new Property(4, String.class, "address", false, "ADDRESS");
    }


    public FavLocationDao(DaoConfig config) {
        super(config);
    }
    
    public FavLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ADDRESS comes last and is nullable, so an entity saved without an address still inserts
        // and reads back with address null.
        db.execSQL("CREATE TABLE " + constraint + "\"FAV_LOCATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"LATITUDE\" REAL NOT NULL ," + // 2: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"ADDRESS\" TEXT);"); // 4: address
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAV_LOCATION\"";
        db.execSQL(sql);
    }

    /**
     * For example, an entity with id null, latitude 1.5, longitude 2.5 and address null binds
     * NULL, the user id, 1.5, 2.5 and NULL at positions 1 to 5, and the NULL id lets AUTOINCREMENT
     * choose the key. clearBindings makes sure the skipped positions really are NULL and do not
     * hold a previous entity's values.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FavLocation entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // bindDouble passes the full double value on; nothing here rounds or scales the
        // coordinates.
        stmt.bindDouble(3, entity.latitude);
        stmt.bindDouble(4, entity.longitude);
 
        String address = entity.address;
        if (address != null) {
            stmt.bindString(5, address);
        }
    }

    /**
     * Makes the same bindings for Android's SQLiteStatement; any change has to be made in both
     * overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FavLocation entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindDouble(3, entity.latitude);
        stmt.bindDouble(4, entity.longitude);
 
        String address = entity.address;
        if (address != null) {
            stmt.bindString(5, address);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset and gives null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FavLocation readEntity(Cursor cursor, int offset) {
        // Only the columns that can be NULL (id, userId, address) are checked with isNull; the
        // coordinates are read directly because their columns are NOT NULL.
        FavLocation entity = new FavLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getDouble(offset + 2), // latitude
            cursor.getDouble(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // address
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FavLocation entity, int offset) {
        // Refreshes an existing object in place with the same per-column rules as the constructing
        // overload.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.latitude = cursor.getDouble(offset + 2);
        entity.longitude = cursor.getDouble(offset + 3);
        entity.address = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FavLocation entity, long rowId) {
        // Copying rowId into id is what lets hasKey and getKey recognise the entity as stored
        // after an insert.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(FavLocation entity) {
        // Gives null both for a null entity and for one that has never been inserted.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavLocation entity) {
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
