/*
 * Maps Location objects to rows of the LOCATION table in SQLite and back, through greenDAO's
 * AbstractDao keyed by the Long _id column. Writes go through bindValues, which fills statement
 * slots in the column order that createTable declares and Properties numbers. Reads go through
 * readEntity, which walks the same order from a cursor offset. The deep-load methods build one
 * SELECT that LEFT JOINs each location to its Tasks2 row, with the location columns first and the
 * Task2 columns after them. A DaoSession, when given, is handed to attached entities and supplies
 * the Task2 DAO for those joins.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.Location;
import com.selsatix.task.data.Task2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "LOCATION".
*/
public class LocationDao extends AbstractDao<Location, Long> {

    public static final String TABLENAME = "LOCATION";

    /**
     * Properties of entity Location.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is both its column position in createTable and its cursor offset
         * in readEntity, so adding or reordering a column means changing all three places
         * together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GeofenceId = new Property(1, String.class, "geofenceId", false, "GEOFENCE_ID");
        public final static Property TaskId = new Property(2, Long.class, "taskId", false, "TASK_ID");
        public final static Property TaskSid = new Property(3, String.class, "taskSid", false, "TASK_SID");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        /**
         * Latitude, longitude, radius, transition type, alert status, status and deleted are
         * primitives, so their columns are NOT NULL and bindValues binds them unconditionally
         * instead of skipping them.
         */
        public final static Property Latitude = new Property(5, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(6, double.class, "longitude", false, "LONGITUDE");
        public final static Property Radius = new Property(7, float.class, "radius", false, "RADIUS");
        public final static Property TransitionType = new Property(8, int.class, "transitionType", false, "TRANSITION_TYPE");
        public final static Property Address = new Property(9, String.class, "address", false, "ADDRESS");
        public final static Property ShortAddress = new Property(10, String.class, "shortAddress", false, "SHORT_ADDRESS");
        public final static Property Alias = new Property(11, String.class, "alias", false, "ALIAS");
        public final static Property AlertStatus = new Property(12, int.class, "alertStatus", false, "ALERT_STATUS");
        /**
         * The three Date properties are stored as INTEGER milliseconds from Date.getTime and
         * rebuilt with new Date(long) when read.
         */
        public final static Property FiredTime = new Property(13, java.util.Date.class, "firedTime", false, "FIRED_TIME");
        public final static Property CreatedTime = new Property(14, java.util.Date.class, "createdTime", false, "CREATED_TIME");
        public final static Property ModifiedTime = new Property(15, java.util.Date.class, "modifiedTime", false, "MODIFIED_TIME");
        /**
         * The last three columns carry a leading underscore in SQL, and history is read from and
         * written to the entity field extraInfo, not a field named history.
         */
        public final static Property Status = new Property(16, int.class, "status", false, "_status");
        public final static Property Deleted = new Property(17, int.class, "deleted", false, "_deleted");
        public final static Property History = new Property(18, String.class, "history", false, "_history");
    }

    /**
     * Set only by the two-argument constructor; attachEntity hands it to entities and the
     * deep-load code asks it for the Task2 DAO, so a DAO built with the one-argument constructor
     * holds null here.
     */
    private DaoSession daoSession;


    public LocationDao(DaoConfig config) {
        super(config);
    }
    
    public LocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, so SQLite fills it from the row id when no id is bound;
        // that row id comes back to the entity through updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GEOFENCE_ID\" TEXT," + // 1: geofenceId
                "\"TASK_ID\" INTEGER," + // 2: taskId
                "\"TASK_SID\" TEXT," + // 3: taskSid
                "\"USER_ID\" TEXT," + // 4: userId
                "\"LATITUDE\" REAL NOT NULL ," + // 5: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 6: longitude
                "\"RADIUS\" REAL NOT NULL ," + // 7: radius
                "\"TRANSITION_TYPE\" INTEGER NOT NULL ," + // 8: transitionType
                "\"ADDRESS\" TEXT," + // 9: address
                "\"SHORT_ADDRESS\" TEXT," + // 10: shortAddress
                "\"ALIAS\" TEXT," + // 11: alias
                "\"ALERT_STATUS\" INTEGER NOT NULL ," + // 12: alertStatus
                "\"FIRED_TIME\" INTEGER," + // 13: firedTime
                "\"CREATED_TIME\" INTEGER," + // 14: createdTime
                "\"MODIFIED_TIME\" INTEGER," + // 15: modifiedTime
                "\"_status\" INTEGER NOT NULL ," + // 16: status
                "\"_deleted\" INTEGER NOT NULL ," + // 17: deleted
                "\"_history\" TEXT);"); // 18: history
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the DROP fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Location entity) {
        // Clearing first matters because statements are reused: a slot skipped below for a null
        // field would otherwise keep the previous entity's value instead of staying NULL.
        stmt.clearBindings();
 
        // Bind slots are 1-based while property ordinals start at 0, so property n goes to slot
        // n+1; a null locationId leaves slot 1 NULL and SQLite assigns a new id on insert.
        Long id = entity.locationId;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String geofenceId = entity.geofenceId;
        if (geofenceId != null) {
            stmt.bindString(2, geofenceId);
        }
 
        Long taskId = entity.taskId;
        if (taskId != null) {
            stmt.bindLong(3, taskId);
        }
 
        String taskSid = entity.taskSid;
        if (taskSid != null) {
            stmt.bindString(4, taskSid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(5, userId);
        }
        // Radius is a float but is bound as a double; readEntity narrows it back with getFloat.
        stmt.bindDouble(6, entity.latitude);
        stmt.bindDouble(7, entity.longitude);
        stmt.bindDouble(8, entity.radius);
        stmt.bindLong(9, entity.transitionType);
 
        String address = entity.address;
        if (address != null) {
            stmt.bindString(10, address);
        }
 
        String shortAddress = entity.shortAddress;
        if (shortAddress != null) {
            stmt.bindString(11, shortAddress);
        }
 
        String alias = entity.alias;
        if (alias != null) {
            stmt.bindString(12, alias);
        }
        stmt.bindLong(13, entity.alertStatus);
 
        // A Date is stored as milliseconds since the epoch; for example a Date one second past the
        // epoch binds 1000, and readEntity turns 1000 back into an equal Date.
        java.util.Date firedTime = entity.firedTime;
        if (firedTime != null) {
            stmt.bindLong(14, firedTime.getTime());
        }
 
        java.util.Date createdTime = entity.createdTime;
        if (createdTime != null) {
            stmt.bindLong(15, createdTime.getTime());
        }
 
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(16, modifiedTime.getTime());
        }
        stmt.bindLong(17, entity.status);
        stmt.bindLong(18, entity.deleted);
 
        // Slot 19 is the _history column, filled from extraInfo.
        String history = entity.extraInfo;
        if (history != null) {
            stmt.bindString(19, history);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload but for an Android SQLiteStatement; the two
     * must be changed together whenever a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Location entity) {
        stmt.clearBindings();
 
        Long id = entity.locationId;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String geofenceId = entity.geofenceId;
        if (geofenceId != null) {
            stmt.bindString(2, geofenceId);
        }
 
        Long taskId = entity.taskId;
        if (taskId != null) {
            stmt.bindLong(3, taskId);
        }
 
        String taskSid = entity.taskSid;
        if (taskSid != null) {
            stmt.bindString(4, taskSid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(5, userId);
        }
        stmt.bindDouble(6, entity.latitude);
        stmt.bindDouble(7, entity.longitude);
        stmt.bindDouble(8, entity.radius);
        stmt.bindLong(9, entity.transitionType);
 
        String address = entity.address;
        if (address != null) {
            stmt.bindString(10, address);
        }
 
        String shortAddress = entity.shortAddress;
        if (shortAddress != null) {
            stmt.bindString(11, shortAddress);
        }
 
        String alias = entity.alias;
        if (alias != null) {
            stmt.bindString(12, alias);
        }
        stmt.bindLong(13, entity.alertStatus);
 
        java.util.Date firedTime = entity.firedTime;
        if (firedTime != null) {
            stmt.bindLong(14, firedTime.getTime());
        }
 
        java.util.Date createdTime = entity.createdTime;
        if (createdTime != null) {
            stmt.bindLong(15, createdTime.getTime());
        }
 
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(16, modifiedTime.getTime());
        }
        stmt.bindLong(17, entity.status);
        stmt.bindLong(18, entity.deleted);
 
        String history = entity.extraInfo;
        if (history != null) {
            stmt.bindString(19, history);
        }
    }

    @Override
    protected final void attachEntity(Location entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session after the base attach; the session is null if the
        // one-argument constructor was used.
        entity.setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this table's block, so offset points at _id whether the
        // row stands alone or starts a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Location readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull so SQL NULL becomes Java null; the NOT NULL
        // columns are read without that check.
        Location entity = new Location( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // geofenceId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // taskId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskSid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.getDouble(offset + 5), // latitude
            cursor.getDouble(offset + 6), // longitude
            cursor.getFloat(offset + 7), // radius
            cursor.getInt(offset + 8), // transitionType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // address
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // shortAddress
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // alias
            cursor.getInt(offset + 12), // alertStatus
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // firedTime
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // createdTime
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // modifiedTime
            cursor.getInt(offset + 16), // status
            cursor.getInt(offset + 17), // deleted
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // history
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Location entity, int offset) {
        // Refills an existing entity in place using the same column order as the other overload,
        // overwriting every field including the key.
        entity.locationId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.geofenceId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.taskId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.taskSid = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.userId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.latitude = cursor.getDouble(offset + 5);
        entity.longitude = cursor.getDouble(offset + 6);
        entity.radius = cursor.getFloat(offset + 7);
        entity.transitionType = cursor.getInt(offset + 8);
        entity.address = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.shortAddress = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.alias = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.alertStatus = cursor.getInt(offset + 12);
        entity.firedTime = cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13));
        entity.createdTime = cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14));
        entity.modifiedTime = cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15));
        entity.status = cursor.getInt(offset + 16);
        entity.deleted = cursor.getInt(offset + 17);
        entity.extraInfo = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Location entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the row id SQLite returns after insert equals the
        // _id value; storing it on the entity lets getKey return it afterwards.
        entity.locationId = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Location entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.locationId;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Location entity) {
        // Unlike getKey, this reads entity.locationId directly, so the entity must not be null.
        return entity.locationId != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Holds the joined SELECT text, built on first use and reused afterwards because the column
     * lists never change.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // T aliases LOCATION and T0 aliases Tasks2, so each column list carries its own prefix
            // and the two _id columns do not clash.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTask2Dao().getAllColumns());
            builder.append(" FROM LOCATION T");
            // A LEFT JOIN keeps locations whose TASK_ID is null or matches no task; their T0
            // columns come back NULL.
            builder.append(" LEFT JOIN Tasks2 T0 ON T.\"TASK_ID\"=T0.\"_id\"");
            // The trailing space lets callers append WHERE or any other clause directly, as
            // loadDeep and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * This table's columns start at cursor position 0 and the Task2 columns start right after
     * them; with the 19 columns here, the Task2 block begins at offset 19.
     */
    protected Location loadCurrentDeep(Cursor cursor, boolean lock) {
        Location entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Task2 task2_Location = loadCurrentOther(daoSession.getTask2Dao(), cursor, offset);
        // The task, taskId and cachedTaskId fields are set together under the entity's lock. When
        // the join found no task, taskId becomes null even if the TASK_ID column held a value, and
        // cachedTaskId is kept equal to taskId.
        synchronized (entity) {
            entity.task = task2_Location;
            entity.taskId = task2_Location == null ? null : task2_Location.getId();
            entity.cachedTaskId = entity.taskId;
            return entity;
        }
    }

    public Location loadDeep(Long key) {
        // The WHERE clause below binds exactly one argument, so the key must be a single column.
        assertSinglePk();
        // A null key returns null without querying the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument for the single placeholder that
        // appendColumnsEqValue adds for _id.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null and more than one row throws, for example two matches give
            // "Expected unique result, but count was 2"; the cursor is closed in the finally block
            // either way.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes true so this single row is loaded under the identity scope's lock; the bulk
            // path below passes false because it holds that lock for the whole loop itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Location objects. */
    public List<Location> loadAllDeepFromCursor(Cursor cursor) {
        // On an empty cursor moveToFirst is false, so the method returns an empty list without
        // touching the identity scope.
        int count = cursor.getCount();
        List<Location> list = new ArrayList<Location>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count entries up
            // front, instead of per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            boolean moveToNext;
            do {
                try {
                    list.add(loadCurrentDeep(cursor, false));
                    moveToNext = cursor.moveToNext();
                } catch (Throwable th) {
                    if (identityScope != null) {
                        identityScope.unlock();
                    }
                    throw th;
                }
            } while (moveToNext);
            if (identityScope != null) {
                identityScope.unlock();
            }
        }
        return list;
    }    
    
    /**
     * Closes the cursor even when loading throws, so callers must not use it afterwards.
     */
    protected List<Location> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Location> queryDeep(String where, String... selectionArg) {
        // where is appended right after the joined SELECT, so it must include its own keyword and
        // may use the T and T0 aliases, e.g. queryDeep("WHERE T.\"USER_ID\"=?", userId).
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
    
 
    /**
     * Built once and shared; each call works on a per-thread copy obtained through
     * forCurrentThread.
     */
    private Query<Location> task2_LocationListQuery;
    
    /** Internal query to resolve the "locationList" to-many relationship of Task2. */
    public List<Location> _queryTask2_LocationList(Long taskId) {
        // Synchronizing on the DAO stops two threads from building the shared query at the same
        // time.
        synchronized (this) {
            if (task2_LocationListQuery == null) {
                QueryBuilder<Location> queryBuilder = queryBuilder();
                // The null only reserves parameter 0 in the template; the real task id is set on
                // each call below.
                queryBuilder.where(Properties.TaskId.eq((Object) null));
                task2_LocationListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting parameter 0 does
        // not disturb other threads using the same template.
        Query<Location> query = task2_LocationListQuery.forCurrentThread();
        query.setParameter(0, taskId);
        return query.list();
    }

}
