/*
 * Stores SyncRecord objects in the four-column ReferAttachment SQLite table through greenDAO's
 * AbstractDao: an autoincrement _id plus the text columns ATTACHMENT_SID, REF_ATTACHMENT_SID and
 * USER_ID. bindValues writes fields to numbered statement parameters, readEntity reads them back
 * by cursor offset, and updateKeyAfterInsert copies the new rowid into the entity. The column
 * order in createTable must stay the same across binding, reading and Properties.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.SyncRecord;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "ReferAttachment".
 */
public class ReferAttachmentDao extends AbstractDao<SyncRecord, Long> {

    /**
     * Unlike the upper-case column names, the table name is mixed case, and the SQL below quotes
     * it exactly as written in this constant.
     */
    public static final String TABLENAME = "ReferAttachment";

    public ReferAttachmentDao(DaoConfig config) {
        super(config);
    }

    public ReferAttachmentDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    /**
     * Column order sets the positions used everywhere else: index 0 to 3 here is the cursor
     * offset, the Properties ordinal, and the bind parameter index minus one.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ReferAttachment\" (" +
            "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
            "\"ATTACHMENT_SID\" TEXT," + // 1: attachmentSid
            "\"REF_ATTACHMENT_SID\" TEXT," + // 2: refAttachmentSid
            "\"USER_ID\" TEXT);"); // 3: userId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ReferAttachment\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SyncRecord entity) {
        // Clearing first resets every parameter to NULL, so each field skipped below as null is
        // stored as NULL and no value carries over from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id leaves _id NULL, so SQLite assigns a fresh rowid that AUTOINCREMENT never
        // reuses.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String attachmentSid = entity.attachmentSid;
        if (attachmentSid != null) {
            stmt.bindString(2, attachmentSid);
        }
 
        String refAttachmentSid = entity.refAttachmentSid;
        if (refAttachmentSid != null) {
            stmt.bindString(3, refAttachmentSid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SyncRecord entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must bind the
        // same positions.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String attachmentSid = entity.attachmentSid;
        if (attachmentSid != null) {
            stmt.bindString(2, attachmentSid);
        }
 
        String refAttachmentSid = entity.refAttachmentSid;
        if (refAttachmentSid != null) {
            stmt.bindString(3, refAttachmentSid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0, counted from offset, is _id; offset is non-zero when other columns come before
        // this entity's columns in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SyncRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow the SyncRecord constructor order, and isNull checks keep NULL columns
        // as null strings and a null id.
        SyncRecord entity = new SyncRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // attachmentSid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // refAttachmentSid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SyncRecord entity, int offset) {
        // Refreshes an existing instance in place using the same column positions.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.attachmentSid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.refAttachmentSid = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.userId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SyncRecord entity, long rowId) {
        // Copies the rowid assigned on insert into the entity, so a record inserted with a null id
        // can then be updated or deleted by key.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(SyncRecord entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SyncRecord entity) {
        // The entity must be non-null, since there is no null check here.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Allows greenDAO to update and refresh existing rows of this entity.
        return true;
    }
    
    /** Properties of entity SyncRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match the column positions in createTable, and only Id is marked as the primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AttachmentSid = new Property(1, String.class, "attachmentSid", false, "ATTACHMENT_SID");
        public final static Property RefAttachmentSid = new Property(2, String.class, "refAttachmentSid", false, "REF_ATTACHMENT_SID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
    }

}
