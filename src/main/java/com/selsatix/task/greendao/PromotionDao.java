/*
 * Maps Promotion2 objects to rows of the PROMOTION table through greenDAO's AbstractDao, using a
 * Long key stored in the _id column. The Properties descriptors, the CREATE TABLE column list, the
 * 1-based bind positions and the 0-based cursor offsets all follow one column order, so bind
 * position n holds the column read back at offset n-1. The base class calls bindValues to fill
 * insert and update statements, readEntity and readKey to turn query rows back into objects, and
 * updateKeyAfterInsert to copy the new row id onto the inserted object. Status is kept as an enum
 * ordinal and dates as epoch milliseconds.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Promotion2;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PROMOTION".
 * The status is stored by its ordinal in Constants.PromotionStatus.
*/
public class PromotionDao extends AbstractDao<Promotion2, Long> {

    /**
     * The same name is written out again inside the SQL of createTable and dropTable, so renaming
     * the table means changing all three places together.
     */
    public static final String TABLENAME = "PROMOTION";

    /**
     * Properties of entity Promotion2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal, which matches the cursor
         * offset used in readEntity. The boolean marks the primary key, and the last argument is
         * the SQL column name used by query builders. Id maps the promotionId field onto _id.
         */
        public final static Property Id = new Property(0, Long.class, "promotionId", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        /**
         * Declared as Integer because the column holds the ordinal of Constants.PromotionStatus,
         * not the enum value itself.
         */
        public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Summary = new Property(4, String.class, "summary", false, "SUMMARY");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        /**
         * Properties typed int map to NOT NULL columns and are read with getInt without any null
         * check.
         */
        public final static Property FrequencyType = new Property(6, int.class, "frequencyType", false, "FREQUENCY_TYPE");
        /**
         * Date properties are stored as INTEGER milliseconds since the epoch, taken from
         * Date.getTime() on write and turned back into a Date on read.
         */
        public final static Property StartTime = new Property(7, Date.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(8, Date.class, "endTime", false, "END_TIME");
        public final static Property MinAppVersion = new Property(9, int.class, "minAppVersion", false, "MIN_APP_VERSION");
        public final static Property MaxAppVersion = new Property(10, int.class, "maxAppVersion", false, "MAX_APP_VERSION");
        public final static Property Language = new Property(11, String.class, "language", false, "LANGUAGE");
        public final static Property Platform = new Property(12, int.class, "platform", false, "PLATFORM");
        public final static Property UserType = new Property(13, int.class, "userType", false, "USER_TYPE");
        public final static Property PayType = new Property(14, int.class, "payType", false, "PAY_TYPE");
        public final static Property CreatedTime = new Property(15, Date.class, "createdTime", false, "CREATED_TIME");
        public final static Property ModifiedTime = new Property(16, Date.class, "modifiedTime", false, "MODIFIED_TIME");
    }


    public PromotionDao(DaoConfig config) {
        super(config);
    }
    
    public PromotionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backing primitive fields are NOT NULL, while columns for object-typed fields
        // allow NULL. AUTOINCREMENT makes SQLite assign a fresh _id whenever none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"PROMOTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: promotionId
                "\"SID\" TEXT," + // 1: sid
                "\"STATUS\" INTEGER," + // 2: status
                "\"TITLE\" TEXT," + // 3: title
                "\"SUMMARY\" TEXT," + // 4: summary
                "\"URL\" TEXT," + // 5: url
                "\"FREQUENCY_TYPE\" INTEGER NOT NULL ," + // 6: frequencyType
                "\"START_TIME\" INTEGER," + // 7: startTime
                "\"END_TIME\" INTEGER," + // 8: endTime
                "\"MIN_APP_VERSION\" INTEGER NOT NULL ," + // 9: minAppVersion
                "\"MAX_APP_VERSION\" INTEGER NOT NULL ," + // 10: maxAppVersion
                "\"LANGUAGE\" TEXT," + // 11: language
                "\"PLATFORM\" INTEGER NOT NULL ," + // 12: platform
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 13: userType
                "\"PAY_TYPE\" INTEGER NOT NULL ," + // 14: payType
                "\"CREATED_TIME\" INTEGER," + // 15: createdTime
                "\"MODIFIED_TIME\" INTEGER);"); // 16: modifiedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS stops a missing table from raising an error. Either way, every PROMOTION row
        // is discarded.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROMOTION\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement through greenDAO's DatabaseStatement wrapper.
     * The SQLiteStatement overload below repeats the same steps, so both must change together when
     * a column is added or moved.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Promotion2 entity) {
        // Statements are reused from one entity to the next, so old bindings are cleared first. A
        // null field is then simply skipped and lands as NULL, rather than keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long promotionId = entity.promotionId;
        if (promotionId != null) {
            // When promotionId is null the _id slot stays unbound (NULL), which lets AUTOINCREMENT
            // choose the key on insert.
            stmt.bindLong(1, promotionId);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        Constants.PromotionStatus status = entity.status;
        if (status != null) {
            // Writes the enum ordinal; for example, the third constant of PromotionStatus is
            // stored as 2. Reordering or inserting constants in that enum changes the meaning of
            // rows that are already stored.
            stmt.bindLong(3, status.ordinal());
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String summary = entity.summary;
        if (summary != null) {
            stmt.bindString(5, summary);
        }
 
        String url = entity.url;
        if (url != null) {
            stmt.bindString(6, url);
        }
        // Primitive fields are always bound, which matches their NOT NULL columns.
        stmt.bindLong(7, entity.frequencyType);
 
        Date startTime = entity.startTime;
        if (startTime != null) {
            // A Date is written as epoch milliseconds; a null date leaves the column NULL.
            stmt.bindLong(8, startTime.getTime());
        }
 
        Date endTime = entity.endTime;
        if (endTime != null) {
            stmt.bindLong(9, endTime.getTime());
        }
        stmt.bindLong(10, entity.minAppVersion);
        stmt.bindLong(11, entity.maxAppVersion);
 
        String language = entity.language;
        if (language != null) {
            stmt.bindString(12, language);
        }
        stmt.bindLong(13, entity.platform);
        stmt.bindLong(14, entity.userType);
        stmt.bindLong(15, entity.payType);
 
        Date createdTime = entity.createdTime;
        if (createdTime != null) {
            stmt.bindLong(16, createdTime.getTime());
        }
 
        Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(17, modifiedTime.getTime());
        }
    }

    /**
     * Does the same binding for a raw Android SQLiteStatement. Positions and null handling must
     * match the DatabaseStatement overload column for column.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Promotion2 entity) {
        stmt.clearBindings();
 
        Long promotionId = entity.promotionId;
        if (promotionId != null) {
            stmt.bindLong(1, promotionId);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        Constants.PromotionStatus status = entity.status;
        if (status != null) {
            stmt.bindLong(3, status.ordinal());
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String summary = entity.summary;
        if (summary != null) {
            stmt.bindString(5, summary);
        }
 
        String url = entity.url;
        if (url != null) {
            stmt.bindString(6, url);
        }
        stmt.bindLong(7, entity.frequencyType);
 
        Date startTime = entity.startTime;
        if (startTime != null) {
            stmt.bindLong(8, startTime.getTime());
        }
 
        Date endTime = entity.endTime;
        if (endTime != null) {
            stmt.bindLong(9, endTime.getTime());
        }
        stmt.bindLong(10, entity.minAppVersion);
        stmt.bindLong(11, entity.maxAppVersion);
 
        String language = entity.language;
        if (language != null) {
            stmt.bindString(12, language);
        }
        stmt.bindLong(13, entity.platform);
        stmt.bindLong(14, entity.userType);
        stmt.bindLong(15, entity.payType);
 
        Date createdTime = entity.createdTime;
        if (createdTime != null) {
            stmt.bindLong(16, createdTime.getTime());
        }
 
        Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(17, modifiedTime.getTime());
        }
    }

    /**
     * Reads the primary key from column offset+0; a NULL _id gives a null key. The offset lets
     * this row's columns start after other columns in a joined result.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Promotion2 from the row's columns starting at offset.
     */
    @Override
    public Promotion2 readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first so they come back as null, while NOT NULL
        // columns are read straight into primitives. Status is decoded with values()[n]: a stored
        // 2 gives the third constant, and a number outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        Promotion2 entity = new Promotion2( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // promotionId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : Constants.PromotionStatus.values()[cursor.getInt(offset + 2)], // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // summary
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.getInt(offset + 6), // frequencyType
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // startTime
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // endTime
            cursor.getInt(offset + 9), // minAppVersion
            cursor.getInt(offset + 10), // maxAppVersion
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // language
            cursor.getInt(offset + 12), // platform
            cursor.getInt(offset + 13), // userType
            cursor.getInt(offset + 14), // payType
            cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)), // createdTime
            cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)) // modifiedTime
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing object from the row, using the same offsets and null
     * rules as the constructor-based reader.
     */
    @Override
    public void readEntity(Cursor cursor, Promotion2 entity, int offset) {
        entity.promotionId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // Uses the same ordinal decode as the constructor-based reader, so the stored number must
        // still fall within PromotionStatus.values().
        entity.status = cursor.isNull(offset + 2) ? null : Constants.PromotionStatus.values()[cursor.getInt(offset + 2)];
        entity.title = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.summary = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.url = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.frequencyType = cursor.getInt(offset + 6);
        entity.startTime = cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7));
        entity.endTime = cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8));
        entity.minAppVersion = cursor.getInt(offset + 9);
        entity.maxAppVersion = cursor.getInt(offset + 10);
        entity.language = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.platform = cursor.getInt(offset + 12);
        entity.userType = cursor.getInt(offset + 13);
        entity.payType = cursor.getInt(offset + 14);
        entity.createdTime = cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15));
        entity.modifiedTime = cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16));
     }
    
    /**
     * Receives the row id SQLite assigned after an insert. Storing it in promotionId makes later
     * key-based updates and deletes of this object target that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Promotion2 entity, long rowId) {
        entity.promotionId = rowId;
        return rowId;
    }
    
    /**
     * Returns null for a null entity rather than throwing.
     */
    @Override
    public Long getKey(Promotion2 entity) {
        if(entity != null) {
            return entity.promotionId;
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity, so the argument must not be null. It reports false
     * while promotionId is unset.
     */
    @Override
    public boolean hasKey(Promotion2 entity) {
        return entity.promotionId != null;
    }

    /**
     * Returning true lets the base class refill objects already in memory through the
     * three-argument readEntity.
     */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
