/*
 * Maps Attachment2 objects to rows of the ATTACHMENT SQLite table for greenDAO, and maps rows back
 * to objects. The Properties ordinals fix each column's position, so the bindValues overloads
 * write field n at bind index n+1 and the readEntity overloads read it at cursor offset plus n.
 * createTable must list the columns in that same order. A nullable object field becomes SQL NULL
 * by being left unbound after clearBindings, dates are stored as epoch milliseconds and the file
 * type as its enum constant name. Inserts fill in the generated id through updateKeyAfterInsert,
 * and the Task2 attachments relation is served by one lazily built, parameterised query.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.Attachment2;
import com.selsatix.task.data.converter.FileTypeConverter;
import com.selsatix.task.utils.AttachmentFileUtils;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class AttachmentDao extends AbstractDao<Attachment2, Long> {

    public static final String TABLENAME = "ATTACHMENT";

    /**
     * Column descriptors for query conditions. The first argument is the column's position in the
     * row, which every bind index and cursor offset below depends on. The last argument is the SQL
     * column name, so fileName, localPath, _deleted, _status and ref_attachment_sid must keep
     * those exact spellings.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property TaskId = new Property(2, long.class, "taskId", false, "TASK_ID");
        public final static Property TaskSid = new Property(3, String.class, "taskSid", false, "TASK_SID");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property FileName = new Property(5, String.class, "fileName", false, "fileName");
        public final static Property LocalPath = new Property(6, String.class, "localPath", false, "localPath");
        public final static Property Size = new Property(7, long.class, "size", false, "SIZE");
        public final static Property FileType = new Property(8, String.class, "fileType", false, "FILE_TYPE");
        public final static Property Description = new Property(9, String.class, "description", false, "DESCRIPTION");
        public final static Property OtherData = new Property(10, String.class, "otherData", false, "OTHER_DATA");
        public final static Property CreatedTime = new Property(11, java.util.Date.class, "createdTime", false, "CREATED_TIME");
        public final static Property ModifiedTime = new Property(12, java.util.Date.class, "modifiedTime", false, "MODIFIED_TIME");
        public final static Property Deleted = new Property(13, int.class, "deleted", false, "_deleted");
        public final static Property Status = new Property(14, int.class, "status", false, "_status");
        public final static Property Etag = new Property(15, String.class, "etag", false, "ETAG");
        /**
         * UpDown names the UP_DOWN column, but the entity field that is bound to it and read from
         * it is syncStatus.
         */
        public final static Property UpDown = new Property(16, int.class, "upDown", false, "UP_DOWN");
        public final static Property SyncErrorCode = new Property(17, int.class, "syncErrorCode", false, "SYNC_ERROR_CODE");
        public final static Property ReferAttachmentSid = new Property(18, String.class, "referAttachmentSid", false, "ref_attachment_sid");


    }

    /**
     * Shared template for the Task2 attachments lookup. It is created on first use inside a
     * synchronized block and then reused by every thread through per-thread copies.
     */
    private Query<Attachment2> task2_AttachmentsQuery;


    private final FileTypeConverter fileTypeConverter = new FileTypeConverter();

    public AttachmentDao(DaoConfig config) {
        super(config);
    }

    public AttachmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ATTACHMENT"
        // (...), so calling it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ATTACHMENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"TASK_ID\" INTEGER NOT NULL ," + // 2: taskId
                "\"TASK_SID\" TEXT NOT NULL ," + // 3: taskSid
                "\"USER_ID\" TEXT," + // 4: userId
                "\"fileName\" TEXT," + // 5: fileName
                "\"localPath\" TEXT," + // 6: localPath
                "\"SIZE\" INTEGER NOT NULL ," + // 7: size
                "\"FILE_TYPE\" TEXT," + // 8: fileType
                "\"DESCRIPTION\" TEXT," + // 9: description
                "\"OTHER_DATA\" TEXT," + // 10: otherData
                "\"CREATED_TIME\" INTEGER," + // 11: createdTime
                "\"MODIFIED_TIME\" INTEGER," + // 12: modifiedTime
                "\"_deleted\" INTEGER NOT NULL ," + // 13: deleted
                "\"_status\" INTEGER NOT NULL ," + // 14: status
                "\"ETAG\" TEXT," + // 15: etag
                "\"UP_DOWN\" INTEGER NOT NULL ," + // 16: upDown
                "\"SYNC_ERROR_CODE\" INTEGER NOT NULL ," + // 17: syncErrorCode
                "\"ref_attachment_sid\" TEXT);"); // 18: referAttachmentSid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTACHMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Attachment2 entity) {
        // Statements are reused across entities, so the old values are cleared first. Each
        // nullable field skipped below then stays NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, which lets SQLite assign the next AUTOINCREMENT key.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        stmt.bindLong(3, entity.taskId);
        // taskSid is bound without a null check and the TASK_SID column is NOT NULL, so every
        // stored attachment must carry one.
        stmt.bindString(4, entity.taskSid);

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String fileName = entity.fileName;
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }

        String localPath = entity.localPath;
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
        stmt.bindLong(8, entity.size);

        com.selsatix.task.utils.AttachmentFileUtils.FileType fileType = entity.fileType;
        if (fileType != null) {
            // Stored as the enum constant's name and read back through FileType.fromName, so
            // renaming a constant changes how rows already stored are read.
            stmt.bindString(9, fileType.name());
        }

        String description = entity.description;
        if (description != null) {
            stmt.bindString(10, description);
        }

        String otherData = entity.otherData;
        if (otherData != null) {
            stmt.bindString(11, otherData);
        }

        // Dates are stored as milliseconds since the epoch from getTime and rebuilt with new
        // Date(long) when read.
        java.util.Date createdTime = entity.createdTime;
        if (createdTime != null) {
            stmt.bindLong(12, createdTime.getTime());
        }

        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(13, modifiedTime.getTime());
        }
        stmt.bindLong(14, entity.deleted);
        stmt.bindLong(15, entity.status);

        String etag = entity.etag;
        if (etag != null) {
            stmt.bindString(16, etag);
        }
        // Parameter 17 is the UP_DOWN column, and its value comes from syncStatus.
        stmt.bindLong(17, entity.syncStatus);
        stmt.bindLong(18, entity.syncErrorCode);

        String referAttachmentSid = entity.referAttachmentSid;
        if (referAttachmentSid != null) {
            stmt.bindString(19, referAttachmentSid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Attachment2 entity) {
        // Binds exactly as the DatabaseStatement overload does, but for Android's own statement
        // type. Both overloads must use the same columns at the same indexes, or a row would
        // depend on which path wrote it.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        stmt.bindLong(3, entity.taskId);
        stmt.bindString(4, entity.taskSid);

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String fileName = entity.fileName;
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }

        String localPath = entity.localPath;
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
        stmt.bindLong(8, entity.size);

        com.selsatix.task.utils.AttachmentFileUtils.FileType fileType = entity.fileType;
        if (fileType != null) {
            stmt.bindString(9, fileType.name());
        }

        String description = entity.description;
        if (description != null) {
            stmt.bindString(10, description);
        }

        String otherData = entity.otherData;
        if (otherData != null) {
            stmt.bindString(11, otherData);
        }

        java.util.Date createdTime = entity.createdTime;
        if (createdTime != null) {
            stmt.bindLong(12, createdTime.getTime());
        }

        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(13, modifiedTime.getTime());
        }
        stmt.bindLong(14, entity.deleted);
        stmt.bindLong(15, entity.status);

        String etag = entity.etag;
        if (etag != null) {
            stmt.bindString(16, etag);
        }
        stmt.bindLong(17, entity.syncStatus);
        stmt.bindLong(18, entity.syncErrorCode);

        String referAttachmentSid = entity.referAttachmentSid;
        if (referAttachmentSid != null) {
            stmt.bindString(19, referAttachmentSid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor. It is above zero when these
        // columns follow another entity's columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Attachment2 readEntity(Cursor cursor, int offset) {
        // Arguments must follow the Attachment2 constructor's order. The compiler cannot catch a
        // swap between neighbours of the same type, such as the String sid and taskSid. Primitive
        // columns are read without isNull checks because they are declared NOT NULL.
        Attachment2 entity = new Attachment2(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
                cursor.getLong(offset + 2), // taskId
                cursor.getString(offset + 3), // taskSid
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localPath
                cursor.getLong(offset + 7), // size
                cursor.isNull(offset + 8) ? null : AttachmentFileUtils.FileType.fromName(cursor.getString(offset + 8)), // fileType
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // description
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // otherData
                cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // createdTime
                cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // modifiedTime
                cursor.getInt(offset + 13), // deleted
                cursor.getInt(offset + 14), // status
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // etag
                cursor.getInt(offset + 16), // upDown
                cursor.getInt(offset + 17), // syncErrorCode
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // referAttachmentSid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Attachment2 entity, int offset) {
        // Refills an existing instance field by field from the same column positions instead of
        // allocating a new object.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.taskId = cursor.getLong(offset + 2);
        entity.taskSid = cursor.getString(offset + 3);
        entity.userId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.fileName = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.localPath = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.size = cursor.getLong(offset + 7);
        // The stored constant name is turned back into an enum through FileType.fromName. SQL NULL
        // stays null without calling it.
        entity.fileType = cursor.isNull(offset + 8) ? null : AttachmentFileUtils.FileType.fromName(cursor.getString(offset + 8));
        entity.description = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.otherData = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.createdTime = cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11));
        entity.modifiedTime = cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12));
        entity.deleted = cursor.getInt(offset + 13);
        entity.status = cursor.getInt(offset + 14);
        entity.etag = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        // UP_DOWN at offset 16 goes back into syncStatus, mirroring bind index 17.
        entity.syncStatus = cursor.getInt(offset + 16);
        entity.syncErrorCode = cursor.getInt(offset + 17);
        entity.referAttachmentSid = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
    }

    @Override
    protected final Long updateKeyAfterInsert(Attachment2 entity, long rowId) {
        // rowId is SQLite's rowid of the inserted row, which equals _id for an INTEGER PRIMARY KEY
        // column, so the entity holds its key once insert returns.
        entity.id = rowId;
        return rowId;
    }

    /** Internal query to resolve the "attachments" to-many relationship of Task2. */
    public List<Attachment2> _queryTask2_Attachments(long taskId) {
        // The lock only guards the one-time build, so two threads cannot both create the template.
        // The query itself runs outside the lock.
        synchronized (this) {
            if (task2_AttachmentsQuery == null) {
                QueryBuilder<Attachment2> queryBuilder = queryBuilder();
                // eq(null) is a placeholder that makes parameter 0 a bound argument. Its value is
                // set on each call below.
                queryBuilder.where(Properties.TaskId.eq(null));
                task2_AttachmentsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy, so setting parameter 0 cannot alter a
        // query another thread is running. For example, taskId 42 lists every row whose TASK_ID is
        // 42, or an empty list if none match.
        Query<Attachment2> query = task2_AttachmentsQuery.forCurrentThread();
        query.setParameter(0, taskId);
        return query.list();
    }

    @Override
    public Long getKey(Attachment2 entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Attachment2 entity) {
        // Unlike getKey, this dereferences entity, so it must not be null. False means the object
        // has not yet been given an id.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Tells greenDAO that loaded Attachment2 instances may be refilled in place through the
        // three-argument readEntity.
        return true;
    }

}
