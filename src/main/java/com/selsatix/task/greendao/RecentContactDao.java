/*
 * Maps RecentContact objects to the RECENT_CONTACT table with greenDAO, keyed by a nullable Long
 * id stored in _id. Unlike the other DAOs here, it touches the entity only through its getters and
 * setters, so any logic in those accessors runs on every bind and load. Properties, the CREATE
 * TABLE columns, the bind positions and the cursor offsets share one order. The base class fills
 * statements with bindValues, turns rows into objects with readEntity, and assigns the generated
 * key with updateKeyAfterInsert.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.share.data.RecentContact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RECENT_CONTACT".
*/
public class RecentContactDao extends AbstractDao<RecentContact, Long> {

    /**
     * The SQL in createTable and dropTable spells this name separately.
     */
    public static final String TABLENAME = "RECENT_CONTACT";

    /**
     * Properties of entity RecentContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is a nullable Long, so an unsaved contact can leave it null and receive a
         * generated id on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
        public final static Property DisplayName = new Property(3, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property PhotoUri = new Property(4, String.class, "photoUri", false, "PHOTO_URI");
        public final static Property UserCode = new Property(5, String.class, "userCode", false, "USER_CODE");
        /**
         * ModifiedTime is a primitive long in a NOT NULL INTEGER column; whatever number the
         * getter returns is stored as-is.
         */
        public final static Property ModifiedTime = new Property(6, long.class, "modifiedTime", false, "MODIFIED_TIME");
        /**
         * Deleted is backed by the underscore-prefixed column _deleted; raw SQL must use that
         * exact name.
         */
        public final static Property Deleted = new Property(7, int.class, "deleted", false, "_deleted");
    }


    public RecentContactDao(DaoConfig config) {
        super(config);
    }
    
    public RecentContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat call a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The five text columns allow NULL, while the two numeric columns are NOT NULL because
        // they back primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"EMAIL\" TEXT," + // 2: email
                "\"DISPLAY_NAME\" TEXT," + // 3: displayName
                "\"PHOTO_URI\" TEXT," + // 4: photoUri
                "\"USER_CODE\" TEXT," + // 5: userCode
                "\"MODIFIED_TIME\" INTEGER NOT NULL ," + // 6: modifiedTime
                "\"_deleted\" INTEGER NOT NULL );"); // 7: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS stops a missing table from raising an error; all stored contacts are
        // discarded.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_CONTACT\"";
        db.execSQL(sql);
    }

    /**
     * Reads each value through the entity's getters and binds it at column ordinal plus one. The
     * SQLiteStatement overload must keep the same order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentContact entity) {
        // Clearing first keeps a skipped null string from inheriting the previous entity's binding
        // on the reused statement.
        stmt.clearBindings();
 
        // A null id leaves _id unbound, so AUTOINCREMENT picks the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(4, displayName);
        }
 
        String photoUri = entity.getPhotoUri();
        if (photoUri != null) {
            stmt.bindString(5, photoUri);
        }
 
        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(6, userCode);
        }
        // Both primitive values are always bound; for example, a deleted flag of 0 is stored as 0,
        // not as NULL.
        stmt.bindLong(7, entity.getModifiedTime());
        stmt.bindLong(8, entity.getDeleted());
    }

    /**
     * Same binding against a raw Android SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentContact entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(4, displayName);
        }
 
        String photoUri = entity.getPhotoUri();
        if (photoUri != null) {
            stmt.bindString(5, photoUri);
        }
 
        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(6, userCode);
        }
        stmt.bindLong(7, entity.getModifiedTime());
        stmt.bindLong(8, entity.getDeleted());
    }

    /**
     * Returns null for a NULL _id at offset+0, otherwise the stored key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecentContact readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; each text column is null-checked, while the
        // two numeric columns are read directly.
        RecentContact entity = new RecentContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // email
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // displayName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // photoUri
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userCode
            cursor.getLong(offset + 6), // modifiedTime
            cursor.getInt(offset + 7) // deleted
        );
        return entity;
    }
     
    /**
     * Refills an existing contact through its setters, with the same offsets and null rules as the
     * constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, RecentContact entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhotoUri(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setModifiedTime(cursor.getLong(offset + 6));
        entity.setDeleted(cursor.getInt(offset + 7));
     }
    
    /**
     * Assigns the row id SQLite generated through setId, so later key-based operations on this
     * object target that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(RecentContact entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key instead of an exception.
     */
    @Override
    public Long getKey(RecentContact entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Calls getId on entity, so the argument must be non-null. The result is false while no id is
     * set.
     */
    @Override
    public boolean hasKey(RecentContact entity) {
        return entity.getId() != null;
    }

    /**
     * Lets the base class refresh existing contacts through the three-argument readEntity.
     */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
