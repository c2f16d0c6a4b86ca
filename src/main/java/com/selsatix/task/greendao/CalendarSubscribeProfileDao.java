/*
 * Maps CalendarSubscribeProfile objects to rows of the CalendarSubscribeProfile table through
 * greenDAO's AbstractDao hooks. Nine columns keep one order across createTable, bind indices 1 to
 * 9 and cursor offsets 0 to 8: the id, five nullable text fields, then three NOT NULL integers. A
 * null string is stored as NULL and read back as null, while the int fields are written on every
 * save. After an insert, updateKeyAfterInsert stores the new row id in the entity, and getKey and
 * hasKey report it from there.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.CalendarSubscribeProfile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CalendarSubscribeProfile".
*/
public class CalendarSubscribeProfileDao extends AbstractDao<CalendarSubscribeProfile, Long> {

    /**
     * This name is quoted in each SQL statement here, so its mixed-case spelling is kept exactly
     * in the schema.
     */
    public static final String TABLENAME = "CalendarSubscribeProfile";

    /**
     * Properties of entity CalendarSubscribeProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The third argument is the entity field name and the last is the SQL column name. For
         * Deleted the two differ (field deleted, column _deleted), so raw SQL has to use the
         * column name.
         */
        public final static Property SId = new Property(1, String.class, "sId", false, "S_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property AccountType = new Property(5, String.class, "accountType", false, "ACCOUNT_TYPE");
        /**
         * SubscribeType, VisibleStatus and Deleted are primitive int and match NOT NULL columns;
         * the String properties may hold null.
         */
        public final static Property SubscribeType = new Property(6, int.class, "subscribeType", false, "SUBSCRIBE_TYPE");
        public final static Property VisibleStatus = new Property(7, int.class, "visibleStatus", false, "VISIBLE_STATUS");
        public final static Property Deleted = new Property(8, int.class, "deleted", false, "_deleted");
    }


    public CalendarSubscribeProfileDao(DaoConfig config) {
        super(config);
    }
    
    public CalendarSubscribeProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The text columns have no NOT NULL, so a profile saved with any of sId, userId, name, url
        // or accountType set to null stores NULL in that column instead of failing.
        db.execSQL("CREATE TABLE " + constraint + "\"CalendarSubscribeProfile\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"S_ID\" TEXT," + // 1: sId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"NAME\" TEXT," + // 3: name
                "\"URL\" TEXT," + // 4: url
                "\"ACCOUNT_TYPE\" TEXT," + // 5: accountType
                "\"SUBSCRIBE_TYPE\" INTEGER NOT NULL ," + // 6: subscribeType
                "\"VISIBLE_STATUS\" INTEGER NOT NULL ," + // 7: visibleStatus
                "\"_deleted\" INTEGER NOT NULL );"); // 8: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CalendarSubscribeProfile\"";
        db.execSQL(sql);
    }

    /**
     * After clearBindings every parameter is NULL, so a null string is simply left unbound.
     * Without that reset, a reused statement would carry the previous profile's text into this
     * row: saving a profile with url null right after one that has a url would otherwise write the
     * earlier url again.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CalendarSubscribeProfile entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sId = entity.sId;
        if (sId != null) {
            stmt.bindString(2, sId);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String url = entity.url;
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String accountType = entity.accountType;
        if (accountType != null) {
            stmt.bindString(6, accountType);
        }
        // Positions 7 to 9 take the three ints with no null check; their order has to match
        // SUBSCRIBE_TYPE, VISIBLE_STATUS and _deleted in createTable.
        stmt.bindLong(7, entity.subscribeType);
        stmt.bindLong(8, entity.visibleStatus);
        stmt.bindLong(9, entity.deleted);
    }

    /**
     * Does the same as the DatabaseStatement overload for Android's SQLiteStatement; any column
     * change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CalendarSubscribeProfile entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sId = entity.sId;
        if (sId != null) {
            stmt.bindString(2, sId);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String url = entity.url;
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String accountType = entity.accountType;
        if (accountType != null) {
            stmt.bindString(6, accountType);
        }
        stmt.bindLong(7, entity.subscribeType);
        stmt.bindLong(8, entity.visibleStatus);
        stmt.bindLong(9, entity.deleted);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a null result means _id itself was NULL in that
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Each text column is checked with isNull so that SQL NULL becomes Java null; the three int
     * columns skip the check because NOT NULL keeps them filled. The arguments are passed by
     * position, so they must follow the constructor's parameter order.
     */
    @Override
    public CalendarSubscribeProfile readEntity(Cursor cursor, int offset) {
        CalendarSubscribeProfile entity = new CalendarSubscribeProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // accountType
            cursor.getInt(offset + 6), // subscribeType
            cursor.getInt(offset + 7), // visibleStatus
            cursor.getInt(offset + 8) // deleted
        );
        return entity;
    }
     
    /**
     * Overwrites all nine fields of the given instance from the row, refreshing an object that is
     * already held instead of creating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, CalendarSubscribeProfile entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.url = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.accountType = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.subscribeType = cursor.getInt(offset + 6);
        entity.visibleStatus = cursor.getInt(offset + 7);
        entity.deleted = cursor.getInt(offset + 8);
     }
    
    /**
     * Writing the inserted row id into id makes hasKey return true and lets later updates and
     * deletes locate the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(CalendarSubscribeProfile entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    /**
     * A null entity and an entity that has not been inserted both give null.
     */
    @Override
    public Long getKey(CalendarSubscribeProfile entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CalendarSubscribeProfile entity) {
        return entity.id != null;
    }

    /**
     * Returning true tells the base class that entities of this type may be changed in place,
     * which is what the refreshing readEntity and updateKeyAfterInsert do.
     */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
