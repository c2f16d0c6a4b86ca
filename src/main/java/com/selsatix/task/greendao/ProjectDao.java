/*
 * Maps Project objects to rows of the SQLite table PROJECT and back, as a greenDAO data access
 * object. The Properties table, the CREATE TABLE statement, both bindValues methods and both
 * readEntity methods must all use the same column order, 0 to 18; a column added or moved in one
 * place has to be changed in all of them. On writes, bindValues fills parameters 1 to 19 from
 * entity fields. On reads, readEntity rebuilds the object from cursor columns starting at a given
 * offset. After an insert, updateKeyAfterInsert copies the new row id back into the entity.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.converter.SortTypeConverter;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "PROJECT".
*/
public class ProjectDao extends AbstractDao<Project, Long> {

    /**
     * Table name used by greenDAO; it must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "PROJECT";

    /**
     * Properties of entity Project.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the 0-based column position, so a Property's ordinal is its bind
         * index minus one (SortOrder, ordinal 5, is bound at index 6). The last argument is the
         * SQL column name and must match createTable exactly, including the unprefixed camelCase
         * createdTime and modifiedTime.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Color = new Property(4, String.class, "color", false, "COLOR");
        /**
         * Declared with a primitive type and NOT NULL in SQL, so bindValues always binds it and
         * readEntity reads it without a null check.
         */
        public final static Property SortOrder = new Property(5, long.class, "sortOrder", false, "SORT_ORDER");
        /**
         * A nullable Integer column; the SortType enum is stored as a number in it.
         */
        public final static Property SortType = new Property(6, Integer.class, "sortType", false, "SORT_TYPE");
        public final static Property DefaultProject = new Property(7, int.class, "defaultProject", false, "DEFAULT_PROJECT");
        public final static Property ShowInAll = new Property(8, boolean.class, "showInAll", false, "SHOW_IN_ALL");
        public final static Property Muted = new Property(9, boolean.class, "muted", false, "MUTED");
        public final static Property UserCount = new Property(10, int.class, "userCount", false, "USER_COUNT");
        /**
         * Stored as epoch milliseconds in an INTEGER column.
         */
        public final static Property CreatedTime = new Property(11, Date.class, "createdTime", false, "createdTime");
        public final static Property ModifiedTime = new Property(12, Date.class, "modifiedTime", false, "modifiedTime");
        public final static Property Etag = new Property(13, String.class, "etag", false, "ETAG");
        /**
         * The SQL column is _deleted; bindValues fills it from entity.syncStatus and readEntity
         * writes it back there.
         */
        public final static Property Deleted = new Property(14, int.class, "deleted", false, "_deleted");
        public final static Property Status = new Property(15, int.class, "status", false, "_status");
        public final static Property Closed = new Property(16, boolean.class, "closed", false, "CLOSED");
        public final static Property NeedPullTasks = new Property(17, boolean.class, "needPullTasks", false, "NEED_PULL_TASKS");
        public final static Property ProjectGroupSid = new Property(18, String.class, "projectGroupSid", false, "PROJECT_GROUP_SID");
    }

    private final SortTypeConverter sortTypeConverter = new SortTypeConverter();

    /**
     * Remains null when the single-argument constructor is used; attachEntity then hands null to
     * each entity.
     */
    private DaoSession daoSession;


    public ProjectDao(DaoConfig config) {
        super(config);
    }
    
    public ProjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating the table on an existing database does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite hand out new row ids for inserts without an id.
        // updateKeyAfterInsert then stores that id on the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"PROJECT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"USER_ID\" TEXT," + // 2: userId
                "\"NAME\" TEXT," + // 3: name
                "\"COLOR\" TEXT," + // 4: color
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 5: sortOrder
                "\"SORT_TYPE\" INTEGER," + // 6: sortType
                "\"DEFAULT_PROJECT\" INTEGER NOT NULL ," + // 7: defaultProject
                "\"SHOW_IN_ALL\" INTEGER NOT NULL ," + // 8: showInAll
                "\"MUTED\" INTEGER NOT NULL ," + // 9: muted
                "\"USER_COUNT\" INTEGER NOT NULL ," + // 10: userCount
                "\"createdTime\" INTEGER," + // 11: createdTime
                "\"modifiedTime\" INTEGER," + // 12: modifiedTime
                "\"ETAG\" TEXT," + // 13: etag
                "\"_deleted\" INTEGER NOT NULL ," + // 14: deleted
                "\"_status\" INTEGER NOT NULL ," + // 15: status
                "\"CLOSED\" INTEGER NOT NULL ," + // 16: closed
                "\"NEED_PULL_TASKS\" INTEGER NOT NULL ," + // 17: needPullTasks
                "\"PROJECT_GROUP_SID\" TEXT);"); // 18: projectGroupSid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROJECT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Project entity) {
        // Clearing first resets every parameter to NULL, so a null field whose bind is skipped
        // below is stored as SQL NULL rather than a value left over from the previous entity.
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
 
        // The NAME column is written from getDisplayName(), while readEntity writes that column
        // back into the name field.
        String name = entity.getDisplayName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String color = entity.color;
        if (color != null) {
            stmt.bindString(5, color);
        }
        // Bind indices are 1-based, so this is column SORT_ORDER at Property ordinal 5.
        stmt.bindLong(6, entity.sortOrder);
 
        // Stored as the enum ordinal and read back through SortType.fromInt. Reordering the
        // SortType constants changes the number written for each value.
        Constants.SortType sortType = entity.getSortType();
        if (sortType != null) {
            stmt.bindLong(7, sortType.ordinal());
        }
        // DEFAULT_PROJECT (NOT NULL) is filled from entity.kind; readEntity maps it back to kind.
        stmt.bindLong(8, entity.kind);
        // Booleans are stored as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(9, entity.showInAll ? 1L: 0L);
        stmt.bindLong(10, entity.muted ? 1L: 0L);
        stmt.bindLong(11, entity.userCount);
 
        java.util.Date createdTime = entity.createdTime;
        if (createdTime != null) {
            // Date.getTime() gives epoch milliseconds; for example, 1000 ms after the epoch is
            // stored as 1000 and rebuilt with new Date(1000).
            stmt.bindLong(12, createdTime.getTime());
        }
 
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(13, modifiedTime.getTime());
        }
 
        // The ETAG column is written from entity.folderId.
        String etag = entity.folderId;
        if (etag != null) {
            stmt.bindString(14, etag);
        }
        stmt.bindLong(15, entity.syncStatus);
        stmt.bindLong(16, entity.status);
        stmt.bindLong(17, entity.closed ? 1L: 0L);
        stmt.bindLong(18, entity.needPullTasks ? 1L: 0L);
 
        // The PROJECT_GROUP_SID column is written from entity.shareId.
        String projectGroupSid = entity.shareId;
        if (projectGroupSid != null) {
            stmt.bindString(19, projectGroupSid);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Project entity) {
        // Same binding as the DatabaseStatement overload, but for the raw Android SQLiteStatement.
        // Any change to one must be mirrored in the other, or the two write paths will store
        // different rows.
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
 
        String name = entity.getDisplayName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String color = entity.color;
        if (color != null) {
            stmt.bindString(5, color);
        }
        stmt.bindLong(6, entity.sortOrder);
 
        Constants.SortType sortType = entity.getSortType();
        if (sortType != null) {
            stmt.bindLong(7, sortType.ordinal());
        }
        stmt.bindLong(8, entity.kind);
        stmt.bindLong(9, entity.showInAll ? 1L: 0L);
        stmt.bindLong(10, entity.muted ? 1L: 0L);
        stmt.bindLong(11, entity.userCount);
 
        java.util.Date createdTime = entity.createdTime;
        if (createdTime != null) {
            stmt.bindLong(12, createdTime.getTime());
        }
 
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(13, modifiedTime.getTime());
        }
 
        String etag = entity.folderId;
        if (etag != null) {
            stmt.bindString(14, etag);
        }
        stmt.bindLong(15, entity.syncStatus);
        stmt.bindLong(16, entity.status);
        stmt.bindLong(17, entity.closed ? 1L: 0L);
        stmt.bindLong(18, entity.needPullTasks ? 1L: 0L);
 
        String projectGroupSid = entity.shareId;
        if (projectGroupSid != null) {
            stmt.bindString(19, projectGroupSid);
        }
    }

    @Override
    protected final void attachEntity(Project entity) {
        // Calls the base class first, then gives the entity the session this DAO was built with.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Project readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order 0 to 18 and must stay in step with Project's
        // constructor parameter order. Nullable columns are checked with isNull, while NOT NULL
        // columns are read directly.
        Project entity = new Project(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // color
            cursor.getLong(offset + 5), // sortOrder
            cursor.isNull(offset + 6) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 6)), // sortType
            cursor.getInt(offset + 7), // defaultProject
            cursor.getShort(offset + 8) != 0, // showInAll
            cursor.getShort(offset + 9) != 0, // muted
            cursor.getInt(offset + 10), // userCount
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // createdTime
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // modifiedTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // etag
            cursor.getInt(offset + 14), // deleted
            cursor.getInt(offset + 15), // status
            cursor.getShort(offset + 16) != 0, // closed
            cursor.getShort(offset + 17) != 0, // needPullTasks
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // projectGroupSid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Project entity, int offset) {
        // Refreshes an existing object in place, assigning the same columns to fields that
        // bindValues reads, except that column 3 goes to name rather than through getDisplayName.
        entity.projectId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.color = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.sortOrder = cursor.getLong(offset + 5);
        entity.sortType = cursor.isNull(offset + 6) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 6));
        entity.kind = cursor.getInt(offset + 7);
        entity.showInAll = cursor.getShort(offset + 8) != 0;
        entity.muted = cursor.getShort(offset + 9) != 0;
        entity.userCount = cursor.getInt(offset + 10);
        entity.createdTime = cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11));
        entity.modifiedTime = cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12));
        // ETAG is read into folderId, matching bindValues.
        entity.folderId = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        // The _deleted column is read into syncStatus.
        entity.syncStatus = cursor.getInt(offset + 14);
        entity.status = cursor.getInt(offset + 15);
        entity.closed = cursor.getShort(offset + 16) != 0;
        entity.needPullTasks = cursor.getShort(offset + 17) != 0;
        // PROJECT_GROUP_SID is read into shareId.
        entity.shareId = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Project entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it on the entity lets later updates
        // and deletes find the same row by its key.
        entity.projectId = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Project entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.projectId;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Project entity) {
        // Unlike getKey, this dereferences entity without a null check. An entity with no id yet
        // reports false.
        return entity.projectId != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements on Project rows and refresh loaded
        // objects from them.
        return true;
    }
    
}
