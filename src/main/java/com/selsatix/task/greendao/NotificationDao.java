/*
 * Persists Notification objects in an eleven-column SQLite table through greenDAO's AbstractDao,
 * going through the entity's getters and setters rather than its fields. The data map is stored as
 * one TEXT column by a converter owned by this DAO, and the unread flag as an integer 0 or 1.
 * bindValues writes the columns in createTable's order, and readEntity reads them back by the same
 * positions, converting both ways. The Long id is assigned by SQLite and set on the entity after
 * insert.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.share.data.Notification;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "NOTIFICATION".
*/
public class NotificationDao extends AbstractDao<Notification, Long> {

    public static final String TABLENAME = "NOTIFICATION";

    /**
     * Properties of entity Notification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Position, type, field name, key flag and column name for each field. Deleted and Status
         * map to the columns _deleted and _status, and Unread is declared boolean although its
         * column is INTEGER.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
        public final static Property ActionStatus = new Property(6, int.class, "actionStatus", false, "ACTION_STATUS");
        public final static Property CreatedTime = new Property(7, long.class, "createdTime", false, "CREATED_TIME");
        public final static Property Unread = new Property(8, boolean.class, "unread", false, "UNREAD");
        public final static Property Deleted = new Property(9, int.class, "deleted", false, "_deleted");
        public final static Property Status = new Property(10, int.class, "status", false, "_status");
    }

    /**
     * Shared by both bindValues overloads and both readEntity methods. It turns the data map into
     * the string stored in DATA and parses that string back into a map.
     */
    private final Notification.MapStringStringConverter dataConverter = new Notification.MapStringStringConverter();


    public NotificationDao(DaoConfig config) {
        super(config);
    }
    
    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every primitive field, including the boolean unread, has a NOT NULL INTEGER column. The
        // string columns and DATA accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"USER_ID\" TEXT," + // 2: userId
                "\"TITLE\" TEXT," + // 3: title
                "\"TYPE\" TEXT," + // 4: type
                "\"DATA\" TEXT," + // 5: data
                "\"ACTION_STATUS\" INTEGER NOT NULL ," + // 6: actionStatus
                "\"CREATED_TIME\" INTEGER NOT NULL ," + // 7: createdTime
                "\"UNREAD\" INTEGER NOT NULL ," + // 8: unread
                "\"_deleted\" INTEGER NOT NULL ," + // 9: deleted
                "\"_status\" INTEGER NOT NULL );"); // 10: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notification entity) {
        // Because null strings and a null data map bind nothing below, clearing first ensures they
        // are stored as NULL and not left over from the prior notification.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        // The converter runs only for a non-null map. A null map skips it, and the DATA column
        // stores NULL.
        Map<String, String> data = entity.getData();
        if (data != null) {
            stmt.bindString(6, dataConverter.convertToDatabaseValue(data));
        }
        stmt.bindLong(7, entity.getActionStatus());
        stmt.bindLong(8, entity.getCreatedTime());
        // SQLite has no boolean type, so unread is written as 1 for true and 0 for false.
        stmt.bindLong(9, entity.getUnread() ? 1L: 0L);
        stmt.bindLong(10, entity.getDeleted());
        // The five primitives fill indexes 7 to 11, one past positions 6 to 10, and are bound for
        // every notification.
        stmt.bindLong(11, entity.getStatus());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement. Changes
     * to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Notification entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        Map<String, String> data = entity.getData();
        if (data != null) {
            stmt.bindString(6, dataConverter.convertToDatabaseValue(data));
        }
        stmt.bindLong(7, entity.getActionStatus());
        stmt.bindLong(8, entity.getCreatedTime());
        stmt.bindLong(9, entity.getUnread() ? 1L: 0L);
        stmt.bindLong(10, entity.getDeleted());
        stmt.bindLong(11, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0, returned as null when the cell is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Notification readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+10 in schema order. A NULL DATA cell yields a null map
        // without calling the converter, and any non-zero UNREAD value reads as true, so stored 1
        // gives unread true and 0 gives false.
        Notification entity = new Notification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 5)), // data
            cursor.getInt(offset + 6), // actionStatus
            cursor.getLong(offset + 7), // createdTime
            cursor.getShort(offset + 8) != 0, // unread
            cursor.getInt(offset + 9), // deleted
            cursor.getInt(offset + 10) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Notification entity, int offset) {
        // Refills an existing notification through its setters, with the same positions and
        // conversions as the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // The converter parses only non-NULL strings. A NULL cell sets data to null.
        entity.setData(cursor.isNull(offset + 5) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setActionStatus(cursor.getInt(offset + 6));
        entity.setCreatedTime(cursor.getLong(offset + 7));
        entity.setUnread(cursor.getShort(offset + 8) != 0);
        entity.setDeleted(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Notification entity, long rowId) {
        // Sets the rowid SQLite assigned for an insert made with a null id. Row 40 leaves getId()
        // returning 40 and returns 40.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Notification entity) {
        if(entity != null) {
            // Reads the key through the getter and returns null when no entity is given.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Notification entity) {
        // Uses getId() like getKey but calls it on the entity directly, without a null check.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // True because the entity's id and other values are set in place by updateKeyAfterInsert
        // and the refilling readEntity.
        return true;
    }
    
}
