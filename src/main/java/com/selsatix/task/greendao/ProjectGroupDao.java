/*
 * Maps ProjectGroup2 objects to rows of PROJECT_GROUP through greenDAO's AbstractDao callbacks.
 * bindValues fills insert and update statements from the entity, the two readEntity forms build or
 * refill an entity from a cursor row, and updateKeyAfterInsert records the generated row id in
 * projectId. Besides strings and numbers, the mapping converts Date fields to epoch milliseconds
 * and a Constants.SortType enum to its ordinal and back. Properties, createTable, the bind
 * positions and the cursor offsets describe the same thirteen columns in one order and must change
 * together.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.constant.Constants;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PROJECT_GROUP".
 * The entity keeps older field names: projectId holds id, folderId holds etag and
 * kind holds deleted.
*/
public class ProjectGroupDao extends AbstractDao<ProjectGroup2, Long> {

    public static final String TABLENAME = "PROJECT_GROUP";

    /**
     * Properties of entity ProjectGroup2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is read at offset + 0 and bound at index 1; every property below follows the
         * same one-step shift between ordinal and bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property IsFolded = new Property(4, boolean.class, "isFolded", false, "IS_FOLDED");
        public final static Property Closed = new Property(5, boolean.class, "closed", false, "CLOSED");
        /**
         * Both Date properties are stored as INTEGER epoch milliseconds, and their columns may be
         * NULL.
         */
        public final static Property CreatedTime = new Property(6, java.util.Date.class, "createdTime", false, "createdTime");
        public final static Property ModifiedTime = new Property(7, java.util.Date.class, "modifiedTime", false, "modifiedTime");
        public final static Property Etag = new Property(8, String.class, "etag", false, "ETAG");
        public final static Property Deleted = new Property(9, int.class, "deleted", false, "_deleted");
        public final static Property SortOrder = new Property(10, long.class, "sortOrder", false, "SORT_ORDER");
        /**
         * Declared as Integer because the stored value is the SortType ordinal, which is NULL when
         * the entity has no sort type.
         */
        public final static Property SortType = new Property(11, Integer.class, "sortType", false, "SORT_TYPE");
        public final static Property SyncStatus = new Property(12, int.class, "syncStatus", false, "SYNC_STATUS");
    }


    public ProjectGroupDao(DaoConfig config) {
        super(config);
    }
    
    public ProjectGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes it harmless to create the table more than once.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id, SID, USER_ID, NAME, the two time columns, ETAG and SORT_TYPE may be NULL; the
        // rest are NOT NULL and always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"PROJECT_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"USER_ID\" TEXT," + // 2: userId
                "\"NAME\" TEXT," + // 3: name
                "\"IS_FOLDED\" INTEGER NOT NULL ," + // 4: isFolded
                "\"CLOSED\" INTEGER NOT NULL ," + // 5: closed
                "\"createdTime\" INTEGER," + // 6: createdTime
                "\"modifiedTime\" INTEGER," + // 7: modifiedTime
                "\"ETAG\" TEXT," + // 8: etag
                "\"_deleted\" INTEGER NOT NULL ," + // 9: deleted
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 10: sortOrder
                "\"SORT_TYPE\" INTEGER," + // 11: sortType
                "\"SYNC_STATUS\" INTEGER NOT NULL );"); // 12: syncStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROJECT_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProjectGroup2 entity) {
        // Clearing the reused statement is what leaves every skipped null field as NULL instead of
        // the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.projectId;
        // projectId supplies the key. It is left NULL on insert so that SQLite assigns one.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(4, name);
        }
        // true binds 1 and false binds 0.
        stmt.bindLong(5, entity.isFolded ? 1L: 0L);
        stmt.bindLong(6, entity.closed ? 1L: 0L);
 
        java.util.Date createdTime = entity.createdTime;
        if (createdTime != null) {
            // Stored as milliseconds since the epoch via getTime, and readEntity rebuilds the Date
            // from the same number. For example, a Date of 1000 ms is stored as 1000 and read back
            // as new Date(1000).
            stmt.bindLong(7, createdTime.getTime());
        }
 
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(8, modifiedTime.getTime());
        }
 
        // folderId is bound into the ETAG column as parameter 9.
        String etag = entity.folderId;
        if (etag != null) {
            stmt.bindString(9, etag);
        }
        // kind goes to the _deleted column at 10, and sortOrder to SORT_ORDER at 11.
        stmt.bindLong(10, entity.kind);
        stmt.bindLong(11, entity.sortOrder);
 
        Constants.SortType sortType = entity.sortType;
        if (sortType != null) {
            // Stores the enum's position, not its name, so reordering or inserting SortType
            // constants changes the meaning of rows already saved. For example, the second
            // constant is stored as 1.
            stmt.bindLong(12, sortType.ordinal());
        }
        // syncStatus is an int and is always bound to the NOT NULL SYNC_STATUS column.
        stmt.bindLong(13, entity.syncStatus);
    }

    /**
     * Follows the same steps as the DatabaseStatement overload, for Android's SQLiteStatement; any
     * change to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProjectGroup2 entity) {
        stmt.clearBindings();
 
        Long id = entity.projectId;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.isFolded ? 1L: 0L);
        stmt.bindLong(6, entity.closed ? 1L: 0L);
 
        java.util.Date createdTime = entity.createdTime;
        if (createdTime != null) {
            stmt.bindLong(7, createdTime.getTime());
        }
 
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(8, modifiedTime.getTime());
        }
 
        String etag = entity.folderId;
        if (etag != null) {
            stmt.bindString(9, etag);
        }
        stmt.bindLong(10, entity.kind);
        stmt.bindLong(11, entity.sortOrder);
 
        Constants.SortType sortType = entity.sortType;
        if (sortType != null) {
            stmt.bindLong(12, sortType.ordinal());
        }
        stmt.bindLong(13, entity.syncStatus);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column; otherwise returns the long from the entity's first
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ProjectGroup2 readEntity(Cursor cursor, int offset) {
        // Fills ProjectGroup2's thirteen-argument constructor in Properties order. Text, Date and
        // sort-type columns come back null when they are NULL; the rest are read directly.
        ProjectGroup2 entity = new ProjectGroup2( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getShort(offset + 4) != 0, // isFolded
            cursor.getShort(offset + 5) != 0, // closed
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // createdTime
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // modifiedTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // etag
            cursor.getInt(offset + 9), // deleted
            cursor.getLong(offset + 10), // sortOrder
            cursor.isNull(offset + 11) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 11)), // sortType
            cursor.getInt(offset + 12) // syncStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ProjectGroup2 entity, int offset) {
        // Refills an existing instance using the same offsets and conversions as the constructor
        // form above.
        entity.projectId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        // Any non-zero stored value reads as true.
        entity.isFolded = cursor.getShort(offset + 4) != 0;
        entity.closed = cursor.getShort(offset + 5) != 0;
        // Turns the stored milliseconds back into a new Date object.
        entity.createdTime = cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6));
        entity.modifiedTime = cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7));
        entity.folderId = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.kind = cursor.getInt(offset + 9);
        entity.sortOrder = cursor.getLong(offset + 10);
        // Converts the stored ordinal back with Constants.SortType.fromInt. The round trip relies
        // on fromInt mapping each ordinal to the constant that produced it.
        entity.sortType = cursor.isNull(offset + 11) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 11));
        entity.syncStatus = cursor.getInt(offset + 12);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ProjectGroup2 entity, long rowId) {
        // Puts the SQLite row id into projectId, the field that bindValues uses for the key.
        entity.projectId = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(ProjectGroup2 entity) {
        // A null entity gives null.
        if(entity != null) {
            return entity.projectId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProjectGroup2 entity) {
        // The caller must pass a non-null entity. The result is true only once a key has been set,
        // for example by updateKeyAfterInsert.
        return entity.projectId != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Lets greenDAO refresh an existing ProjectGroup2 through the three-argument readEntity.
        return true;
    }
    
}
