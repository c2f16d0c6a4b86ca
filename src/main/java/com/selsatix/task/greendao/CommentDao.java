/*
 * Maps Comment objects to and from rows of the SQLite table COMMENT through greenDAO's
 * AbstractDao, keyed by a Long held in column _id. Four lists must stay in the same order: the
 * Properties ordinals, the column order in createTable, the bind indexes in bindValues and the
 * cursor reads in readEntity. Property ordinal N is bind index N+1 and cursor column offset+N.
 * Dates are stored as epoch milliseconds in INTEGER columns, and the boolean is stored as 0 or 1.
 * After an insert, the new row id is written back into the entity so that later updates and
 * deletes can find the row.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.Comment;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMMENT".
*/
public class CommentDao extends AbstractDao<Comment, Long> {

    /**
     * Matches the quoted table name hard-coded in createTable and dropTable, so a rename has to
     * touch all three.
     */
    public static final String TABLENAME = "COMMENT";

    /**
     * Properties of entity Comment.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, entity property name, primary-key flag and SQL
         * column name; Id is the only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Some column names, such as sId, userName, _deleted and _status, do not follow the
         * upper-case pattern of the rest, so raw SQL should take columnName from these constants
         * instead of deriving it from the property name.
         */
        public final static Property SId = new Property(1, String.class, "sId", false, "sId");
        public final static Property TaskSid = new Property(2, String.class, "taskSid", false, "TASK_SID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property ProjectSid = new Property(4, String.class, "projectSid", false, "PROJECT_SID");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property CreatedTime = new Property(6, java.util.Date.class, "createdTime", false, "CREATED_TIME");
        public final static Property ModifiedTime = new Property(7, java.util.Date.class, "modifiedTime", false, "MODIFIED_TIME");
        public final static Property UserName = new Property(8, String.class, "userName", false, "userName");
        /**
         * Deleted and Status are primitive int, matching the NOT NULL INTEGER columns, so they are
         * always bound and never read as null.
         */
        public final static Property Deleted = new Property(9, int.class, "deleted", false, "_deleted");
        public final static Property Status = new Property(10, int.class, "status", false, "_status");
        /**
         * The property is called ownerSid, but bindValues and readEntity move it through the
         * entity field userSid.
         */
        public final static Property OwnerSid = new Property(11, String.class, "ownerSid", false, "OWNER_SID");
        /**
         * Stored as INTEGER 1 for true and 0 for false.
         */
        public final static Property IsMyself = new Property(12, boolean.class, "isMyself", false, "IS_MYSELF");
        public final static Property AvatarUrl = new Property(13, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property ReplyCommentId = new Property(14, String.class, "replyCommentId", false, "REPLY_COMMENT_ID");
        public final static Property ReplyUserName = new Property(15, String.class, "replyUserName", false, "REPLY_USER_NAME");
        public final static Property AtLabel = new Property(16, String.class, "atLabel", false, "AT_LABEL");
        public final static Property UserCode = new Property(17, String.class, "userCode", false, "USER_CODE");
    }

    /**
     * Builds the DAO without a session.
     */
    public CommentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning session to the base class as well as the table config.
     */
    public CommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "COMMENT", so
        // calling it on an existing table is a no-op rather than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TASK_SID, USER_ID, _deleted, _status and IS_MYSELF are NOT NULL, and every other column
        // accepts NULL; AUTOINCREMENT on _id means SQLite assigns ids and does not reuse those of
        // deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"sId\" TEXT," + // 1: sId
                "\"TASK_SID\" TEXT NOT NULL ," + // 2: taskSid
                "\"USER_ID\" TEXT NOT NULL ," + // 3: userId
                "\"PROJECT_SID\" TEXT," + // 4: projectSid
                "\"TITLE\" TEXT," + // 5: title
                "\"CREATED_TIME\" INTEGER," + // 6: createdTime
                "\"MODIFIED_TIME\" INTEGER," + // 7: modifiedTime
                "\"userName\" TEXT," + // 8: userName
                "\"_deleted\" INTEGER NOT NULL ," + // 9: deleted
                "\"_status\" INTEGER NOT NULL ," + // 10: status
                "\"OWNER_SID\" TEXT," + // 11: ownerSid
                "\"IS_MYSELF\" INTEGER NOT NULL ," + // 12: isMyself
                "\"AVATAR_URL\" TEXT," + // 13: avatarUrl
                "\"REPLY_COMMENT_ID\" TEXT," + // 14: replyCommentId
                "\"REPLY_USER_NAME\" TEXT," + // 15: replyUserName
                "\"AT_LABEL\" TEXT," + // 16: atLabel
                "\"USER_CODE\" TEXT);"); // 17: userCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this becomes DROP TABLE "COMMENT", which fails if the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Comment entity) {
        // The statement is reused across entities, and null fields below skip their bind; without
        // clearing, a slot would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id leaves parameter 1 NULL, so SQLite assigns the next rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sId = entity.sid;
        if (sId != null) {
            stmt.bindString(2, sId);
        }
        // taskSid and userId are bound with no null check, which matches their NOT NULL columns,
        // so callers must set both before insert or update.
        stmt.bindString(3, entity.taskSid);
        stmt.bindString(4, entity.userId);
 
        String projectSid = entity.projectSid;
        if (projectSid != null) {
            stmt.bindString(5, projectSid);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        java.util.Date createdTime = entity.createdTime;
        if (createdTime != null) {
            // Stored as milliseconds since the epoch; a Date of 1500 ms is bound as the long 1500
            // and read back as an equal Date.
            stmt.bindLong(7, createdTime.getTime());
        }
 
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(8, modifiedTime.getTime());
        }
 
        String userName = entity.userName;
        if (userName != null) {
            stmt.bindString(9, userName);
        }
        // deleted and status are primitive ints, so they are always bound.
        stmt.bindLong(10, entity.deleted);
        stmt.bindLong(11, entity.status);
 
        // The entity field userSid fills OWNER_SID, bind index 12.
        String ownerSid = entity.userSid;
        if (ownerSid != null) {
            stmt.bindString(12, ownerSid);
        }
        // Written as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(13, entity.isMyself ? 1L: 0L);
 
        String avatarUrl = entity.avatarUrl;
        if (avatarUrl != null) {
            stmt.bindString(14, avatarUrl);
        }
 
        String replyCommentId = entity.replyCommentId;
        if (replyCommentId != null) {
            stmt.bindString(15, replyCommentId);
        }
 
        String replyUserName = entity.replyUserName;
        if (replyUserName != null) {
            stmt.bindString(16, replyUserName);
        }
 
        String atLabel = entity.atLabel;
        if (atLabel != null) {
            stmt.bindString(17, atLabel);
        }
 
        String userCode = entity.userCode;
        if (userCode != null) {
            stmt.bindString(18, userCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Comment entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sId = entity.sid;
        if (sId != null) {
            stmt.bindString(2, sId);
        }
        // Android's SQLiteStatement rejects a null string here, so a Comment with null taskSid or
        // userId fails to bind.
        stmt.bindString(3, entity.taskSid);
        stmt.bindString(4, entity.userId);
 
        String projectSid = entity.projectSid;
        if (projectSid != null) {
            stmt.bindString(5, projectSid);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        java.util.Date createdTime = entity.createdTime;
        if (createdTime != null) {
            stmt.bindLong(7, createdTime.getTime());
        }
 
        java.util.Date modifiedTime = entity.modifiedTime;
        if (modifiedTime != null) {
            stmt.bindLong(8, modifiedTime.getTime());
        }
 
        String userName = entity.userName;
        if (userName != null) {
            stmt.bindString(9, userName);
        }
        stmt.bindLong(10, entity.deleted);
        stmt.bindLong(11, entity.status);
 
        String ownerSid = entity.userSid;
        if (ownerSid != null) {
            stmt.bindString(12, ownerSid);
        }
        stmt.bindLong(13, entity.isMyself ? 1L: 0L);
 
        String avatarUrl = entity.avatarUrl;
        if (avatarUrl != null) {
            stmt.bindString(14, avatarUrl);
        }
 
        String replyCommentId = entity.replyCommentId;
        if (replyCommentId != null) {
            stmt.bindString(15, replyCommentId);
        }
 
        String replyUserName = entity.replyUserName;
        if (replyUserName != null) {
            stmt.bindString(16, replyUserName);
        }
 
        String atLabel = entity.atLabel;
        if (atLabel != null) {
            stmt.bindString(17, atLabel);
        }
 
        String userCode = entity.userCode;
        if (userCode != null) {
            stmt.bindString(18, userCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, which lets its
        // columns start partway through a wider row; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Comment readEntity(Cursor cursor, int offset) {
        // Arguments follow the Comment constructor's parameter order. Nullable columns are checked
        // with isNull, while taskSid, userId, deleted, status and isMyself are read directly
        // because their columns are NOT NULL.
        Comment entity = new Comment(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sId
            cursor.getString(offset + 2), // taskSid
            cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // projectSid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // createdTime
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // modifiedTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userName
            cursor.getInt(offset + 9), // deleted
            cursor.getInt(offset + 10), // status
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ownerSid
            cursor.getShort(offset + 12) != 0, // isMyself
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // avatarUrl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // replyCommentId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // replyUserName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // atLabel
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // userCode
        );
        // Returns a new instance per call; the overload below refills an existing one instead.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Comment entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.taskSid = cursor.getString(offset + 2);
        entity.userId = cursor.getString(offset + 3);
        entity.projectSid = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.title = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        // Rebuilds the Date from stored milliseconds; NULL stays null rather than becoming the
        // epoch.
        entity.createdTime = cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6));
        entity.modifiedTime = cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7));
        entity.userName = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.deleted = cursor.getInt(offset + 9);
        entity.status = cursor.getInt(offset + 10);
        entity.userSid = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        // The value is read as a short and any nonzero value counts as true.
        entity.isMyself = cursor.getShort(offset + 12) != 0;
        entity.avatarUrl = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.replyCommentId = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.replyUserName = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.atLabel = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.userCode = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Comment entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(Comment entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Comment entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // Comment; a false result means the row has never been inserted or its id was cleared.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true tells the greenDAO base class that Comment entities can be updated as
        // well as inserted and deleted.
        return true;
    }

}
