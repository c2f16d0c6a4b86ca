/*
 * Maps BindCalendarAccount to the BIND_CALENDAR_ACCOUNT table through greenDAO, the same way as
 * the other DAOs: bindValues writes the entity's getters into statement slots 1 to 7, and
 * readEntity reads cursor columns offset to offset + 6 back through the constructor or the
 * setters. createdTime is stored as epoch milliseconds in an INTEGER column and rebuilt as a Date
 * on read. errorCode is a primitive int with a NOT NULL column, so unlike the other fields it is
 * always bound and always read without a null check.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.network.sync.model.BindCalendarAccount;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BIND_CALENDAR_ACCOUNT".
*/
public class BindCalendarAccountDao extends AbstractDao<BindCalendarAccount, Long> {

    public static final String TABLENAME = "BIND_CALENDAR_ACCOUNT";

    /**
     * Properties of entity BindCalendarAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal gives the column position; bind index is ordinal + 1, and cursor column is
         * offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SId = new Property(1, String.class, "sId", false, "S_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Account = new Property(3, String.class, "account", false, "ACCOUNT");
        public final static Property Site = new Property(4, String.class, "site", false, "SITE");
        /**
         * Declared as Date but stored as INTEGER, through the conversions in bindValues and
         * readEntity.
         */
        public final static Property CreatedTime = new Property(5, Date.class, "createdTime", false, "CREATED_TIME");
        /**
         * A primitive int, so the property can't hold null, which matches the NOT NULL column.
         */
        public final static Property ErrorCode = new Property(6, int.class, "errorCode", false, "ERROR_CODE");
    }


    public BindCalendarAccountDao(DaoConfig config) {
        super(config);
    }
    
    public BindCalendarAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the bind indices and cursor offsets used below.
        db.execSQL("CREATE TABLE " + constraint + "\"BIND_CALENDAR_ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"S_ID\" TEXT," + // 1: sId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"ACCOUNT\" TEXT," + // 3: account
                "\"SITE\" TEXT," + // 4: site
                "\"CREATED_TIME\" INTEGER," + // 5: createdTime
                "\"ERROR_CODE\" INTEGER NOT NULL );"); // 6: errorCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BIND_CALENDAR_ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BindCalendarAccount entity) {
        // Clearing first stops a null field from keeping a value bound for the previous entity on
        // this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite's AUTOINCREMENT assigns the next _id on insert.
            stmt.bindLong(1, id);
        }
 
        String sId = entity.getSid();
        if (sId != null) {
            stmt.bindString(2, sId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(4, account);
        }
 
        String site = entity.getSite();
        if (site != null) {
            stmt.bindString(5, site);
        }
 
        Date createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            // The Date is stored as milliseconds since the epoch; a Date of 1000 ms is stored as
            // 1000 and read back as new Date(1000).
            stmt.bindLong(6, createdTime.getTime());
        }
        // Bound with no null check: the int always has a value, and the NOT NULL column would
        // reject a missing one.
        stmt.bindLong(7, entity.getErrorCode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BindCalendarAccount entity) {
        // Same binding for the platform SQLiteStatement; the two versions must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sId = entity.getSid();
        if (sId != null) {
            stmt.bindString(2, sId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(4, account);
        }
 
        String site = entity.getSite();
        if (site != null) {
            stmt.bindString(5, site);
        }
 
        Date createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            stmt.bindLong(6, createdTime.getTime());
        }
        stmt.bindLong(7, entity.getErrorCode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BindCalendarAccount readEntity(Cursor cursor, int offset) {
        // Offset is the first column of this entity in the cursor row, so the block can follow
        // other columns in a joined query.
        BindCalendarAccount entity = new BindCalendarAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // account
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // site
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // createdTime
            cursor.getInt(offset + 6) // errorCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BindCalendarAccount entity, int offset) {
        // Refills an existing object through its setters, with the same conversions as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSite(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreatedTime(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setErrorCode(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BindCalendarAccount entity, long rowId) {
        // rowId is the _id SQLite assigned to the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BindCalendarAccount entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BindCalendarAccount entity) {
        // A null id means the account has not been inserted yet.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Stored accounts can be changed and written back with update, keyed by id.
        return true;
    }
    
}
