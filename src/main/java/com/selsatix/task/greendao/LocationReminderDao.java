/*
 * Stores LocationReminder objects in a four-column SQLite table for greenDAO's AbstractDao, which
 * invokes these methods to insert, update, load and identify rows. The schema lives in
 * createTable, and every bind index and cursor offset below follows its column order: id, gid,
 * locationId, status. The Long id is assigned by SQLite and copied back after insert.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.LocationReminder;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "LOCATION_REMINDER".
*/
public class LocationReminderDao extends AbstractDao<LocationReminder, Long> {

    public static final String TABLENAME = "LOCATION_REMINDER";

    /**
     * Properties of entity LocationReminder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are column position, Java type, field name, primary-key flag and column name.
         * Status maps to the column named _status, so queries must use this Property rather than a
         * hand-written column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gid = new Property(1, String.class, "gid", false, "GID");
        public final static Property LocationId = new Property(2, Long.class, "locationId", false, "LOCATION_ID");
        public final static Property Status = new Property(3, int.class, "status", false, "_status");
    }


    public LocationReminderDao(DaoConfig config) {
        super(config);
    }
    
    public LocationReminderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint makes a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION_REMINDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GID\" TEXT," + // 1: gid
                "\"LOCATION_ID\" INTEGER," + // 2: locationId
                "\"_status\" INTEGER NOT NULL );"); // 3: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION_REMINDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocationReminder entity) {
        // Reused statements keep earlier bindings until cleared. Without this, a reminder whose
        // gid is null would be saved with the previous reminder's gid.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String gid = entity.gid;
        if (gid != null) {
            stmt.bindString(2, gid);
        }
 
        // locationId is a nullable Long in a nullable INTEGER column. A null reference binds
        // nothing, and the cleared slot stores NULL.
        Long locationId = entity.locationId;
        if (locationId != null) {
            stmt.bindLong(3, locationId);
        }
        // status is a primitive int and its column is NOT NULL, so it is always bound, at index 4
        // for position 3.
        stmt.bindLong(4, entity.status);
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's own SQLiteStatement. Both
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocationReminder entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String gid = entity.gid;
        if (gid != null) {
            stmt.bindString(2, gid);
        }
 
        Long locationId = entity.locationId;
        if (locationId != null) {
            stmt.bindLong(3, locationId);
        }
        stmt.bindLong(4, entity.status);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocationReminder readEntity(Cursor cursor, int offset) {
        // Positions are relative to offset. At offset 0, gid is column 1 and status is column 3.
        // status is read without isNull because its column cannot hold NULL.
        LocationReminder entity = new LocationReminder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // locationId
            cursor.getInt(offset + 3) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocationReminder entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.gid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.locationId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        // A NULL here would be impossible under the schema, and getInt would not yield null into
        // the primitive field anyway.
        entity.status = cursor.getInt(offset + 3);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LocationReminder entity, long rowId) {
        // Copies the SQLite rowid into the entity so later updates and deletes find the same row.
        // An insert assigned row 12 sets id to 12.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(LocationReminder entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocationReminder entity) {
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
