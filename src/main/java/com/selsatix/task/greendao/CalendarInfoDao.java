/*
 * Maps CalendarInfo objects to rows of a table named BindCalendar and back, as a greenDAO data
 * access object. The Properties ordinals, the column order in createTable, the bind indices in
 * both bindValues overloads and the cursor offsets in both readEntity methods all follow one
 * nine-column order that must be changed together. Text fields are nullable and written as NULL
 * when absent, while the visible flag (stored as 1 or 0) and visibleStatus are primitives that are
 * always written. The row id produced by an insert is copied back into the entity as its key.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.network.sync.model.CalendarInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BindCalendar".
*/
public class CalendarInfoDao extends AbstractDao<CalendarInfo, Long> {

    /**
     * The table name differs from the entity class name, so queries and migrations must use this
     * constant rather than one derived from CalendarInfo.
     */
    public static final String TABLENAME = "BindCalendar";

    /**
     * Properties of entity CalendarInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is bound at index n + 1 and read at offset + n; VisibleStatus, ordinal 8,
         * binds at 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SId = new Property(1, String.class, "sId", false, "S_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property BindId = new Property(3, String.class, "bindId", false, "BIND_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property ColorStr = new Property(5, String.class, "colorStr", false, "COLOR_STR");
        public final static Property TimeZone = new Property(6, String.class, "timeZone", false, "TIME_ZONE");
        /**
         * A boolean stored in an INTEGER NOT NULL column as 1 or 0.
         */
        public final static Property Visible = new Property(7, boolean.class, "visible", false, "VISIBLE");
        public final static Property VisibleStatus = new Property(8, int.class, "visibleStatus", false, "VISIBLE_STATUS");
    }


    public CalendarInfoDao(DaoConfig config) {
        super(config);
    }
    
    public CalendarInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order must match the Properties ordinals, because rows are read by position;
        // the last two columns are NOT NULL to match their primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"BindCalendar\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"S_ID\" TEXT," + // 1: sId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"BIND_ID\" TEXT," + // 3: bindId
                "\"NAME\" TEXT," + // 4: name
                "\"COLOR_STR\" TEXT," + // 5: colorStr
                "\"TIME_ZONE\" TEXT," + // 6: timeZone
                "\"VISIBLE\" INTEGER NOT NULL ," + // 7: visible
                "\"VISIBLE_STATUS\" INTEGER NOT NULL );"); // 8: visibleStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BindCalendar\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CalendarInfo entity) {
        // Old bindings are cleared because the statement is reused, so that a null field is
        // written as NULL rather than as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving a null id unbound lets AUTOINCREMENT choose the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sId = entity.getSId();
        if (sId != null) {
            stmt.bindString(2, sId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String bindId = entity.getBindId();
        if (bindId != null) {
            stmt.bindString(4, bindId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String colorStr = entity.getColorStr();
        if (colorStr != null) {
            stmt.bindString(6, colorStr);
        }
 
        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(7, timeZone);
        }
        // visible is written as 1L or 0L, and visibleStatus is bound unconditionally, as both are
        // primitives with NOT NULL columns.
        stmt.bindLong(8, entity.getVisible() ? 1L: 0L);
        stmt.bindLong(9, entity.getVisibleStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CalendarInfo entity) {
        // Identical binding for the Android SQLiteStatement type; both overloads must be kept in
        // step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sId = entity.getSId();
        if (sId != null) {
            stmt.bindString(2, sId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String bindId = entity.getBindId();
        if (bindId != null) {
            stmt.bindString(4, bindId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String colorStr = entity.getColorStr();
        if (colorStr != null) {
            stmt.bindString(6, colorStr);
        }
 
        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(7, timeZone);
        }
        stmt.bindLong(8, entity.getVisible() ? 1L: 0L);
        stmt.bindLong(9, entity.getVisibleStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CalendarInfo readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column; the nullable text columns become null
        // when NULL, and visible is true for any non-zero stored value.
        CalendarInfo entity = new CalendarInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bindId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // colorStr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // timeZone
            cursor.getShort(offset + 7) != 0, // visible
            cursor.getInt(offset + 8) // visibleStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CalendarInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBindId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setColorStr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimeZone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Converts the stored 1 or 0 back into a boolean by testing for non-zero.
        entity.setVisible(cursor.getShort(offset + 7) != 0);
        entity.setVisibleStatus(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CalendarInfo entity, long rowId) {
        // Stores the rowId produced by the insert as the id, since _id is the INTEGER PRIMARY KEY
        // and so equals the row id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CalendarInfo entity) {
        // Returns null for a null entity and for one that has not yet been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CalendarInfo entity) {
        // Calls getId without checking the entity, so the caller must pass a non-null entity.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // true allows the framework to refresh an existing object through the three-argument
        // readEntity.
        return true;
    }
    
}
