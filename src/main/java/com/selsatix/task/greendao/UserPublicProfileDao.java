/*
 * Maps Attachment3 entities to rows of the USER_PUBLIC_PROFILE table through greenDAO's
 * AbstractDao. createTable and dropTable manage the table. Properties gives each column's ordinal
 * and name for queries. The bindValues overloads write an entity's fields into a statement's
 * parameters, and the readEntity methods build or refill an entity from a cursor row. One column
 * order is shared by the CREATE TABLE statement, the Properties ordinals, the bind indices
 * (ordinal plus one) and the cursor offsets (ordinal), so they must all change together.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.Attachment3;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_PUBLIC_PROFILE".
*/
public class UserPublicProfileDao extends AbstractDao<Attachment3, Long> {

    /**
     * The same table name is also written literally into the createTable and dropTable SQL, so
     * renaming it means changing those strings as well.
     */
    public static final String TABLENAME = "USER_PUBLIC_PROFILE";

    /**
     * Properties of entity Attachment3.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 8 follow the column order of createTable and the cursor offsets in
         * readEntity; a property's bind index is its ordinal plus one, so Id binds at 1 and
         * AccountDomain at 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserCode = new Property(1, String.class, "userCode", false, "USER_CODE");
        public final static Property DisplayName = new Property(2, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property AvatarUrl = new Property(3, String.class, "avatarUrl", false, "AVATAR_URL");
        /**
         * IsMyself and Status are primitives, so their columns are NOT NULL, they are always
         * bound, and they are read without a null check.
         */
        public final static Property IsMyself = new Property(4, boolean.class, "isMyself", false, "IS_MYSELF");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property Email = new Property(6, String.class, "email", false, "EMAIL");
        public final static Property Nickname = new Property(7, String.class, "nickname", false, "NICKNAME");
        public final static Property AccountDomain = new Property(8, String.class, "accountDomain", false, "ACCOUNT_DOMAIN");
    }


    public UserPublicProfileDao(DaoConfig config) {
        super(config);
    }
    
    public UserPublicProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, the SQL starts "CREATE TABLE IF NOT EXISTS", so calling it on a database that
        // already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PUBLIC_PROFILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_CODE\" TEXT," + // 1: userCode
                "\"DISPLAY_NAME\" TEXT," + // 2: displayName
                "\"AVATAR_URL\" TEXT," + // 3: avatarUrl
                "\"IS_MYSELF\" INTEGER NOT NULL ," + // 4: isMyself
                "\"STATUS\" INTEGER NOT NULL ," + // 5: status
                "\"EMAIL\" TEXT," + // 6: email
                "\"NICKNAME\" TEXT," + // 7: nickname
                "\"ACCOUNT_DOMAIN\" TEXT);"); // 8: accountDomain
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With true, a missing table is not an error; with false, SQLite fails when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PUBLIC_PROFILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Attachment3 entity) {
        // The statement is reused across entities and a null field skips its bind. Clearing first
        // leaves such parameters NULL; without it, the previous entity's value would stay at that
        // index and be written again.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns a new _id, which
        // updateKeyAfterInsert then copies back.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userCode = entity.userCode;
        if (userCode != null) {
            stmt.bindString(2, userCode);
        }
 
        String displayName = entity.displayName;
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }
 
        String avatarUrl = entity.avatarUrl;
        if (avatarUrl != null) {
            stmt.bindString(4, avatarUrl);
        }
        // The boolean is stored as 1 or 0, and readEntity reads any non-zero value back as true.
        stmt.bindLong(5, entity.isMyself ? 1L: 0L);
        stmt.bindLong(6, entity.status);
 
        String email = entity.email;
        if (email != null) {
            stmt.bindString(7, email);
        }
 
        String nickname = entity.nickname;
        if (nickname != null) {
            stmt.bindString(8, nickname);
        }
 
        String accountDomain = entity.accountDomain;
        if (accountDomain != null) {
            stmt.bindString(9, accountDomain);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Attachment3 entity) {
        // This is the same binding for Android's SQLiteStatement, so the two overloads must keep
        // identical indices and null handling.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userCode = entity.userCode;
        if (userCode != null) {
            stmt.bindString(2, userCode);
        }
 
        String displayName = entity.displayName;
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }
 
        String avatarUrl = entity.avatarUrl;
        if (avatarUrl != null) {
            stmt.bindString(4, avatarUrl);
        }
        stmt.bindLong(5, entity.isMyself ? 1L: 0L);
        stmt.bindLong(6, entity.status);
 
        String email = entity.email;
        if (email != null) {
            stmt.bindString(7, email);
        }
 
        String nickname = entity.nickname;
        if (nickname != null) {
            stmt.bindString(8, nickname);
        }
 
        String accountDomain = entity.accountDomain;
        if (accountDomain != null) {
            stmt.bindString(9, accountDomain);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the row's columns, starting at offset; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Attachment3 readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns begin anywhere in a wider cursor: with offset 3, id
        // is read from column 3 and accountDomain from column 11. The argument order must match
        // Attachment3's constructor.
        Attachment3 entity = new Attachment3( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // displayName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatarUrl
            cursor.getShort(offset + 4) != 0, // isMyself
            cursor.getInt(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // email
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nickname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // accountDomain
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Attachment3 entity, int offset) {
        // Unlike the method above, this variant overwrites every field of an existing entity in
        // place, including setting strings back to null.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userCode = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.displayName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.avatarUrl = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.isMyself = cursor.getShort(offset + 4) != 0;
        entity.status = cursor.getInt(offset + 5);
        entity.email = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.nickname = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.accountDomain = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Attachment3 entity, long rowId) {
        // rowId is the new _id, because an INTEGER PRIMARY KEY column aliases SQLite's rowid.
        // Storing it in the entity lets later updates and deletes find the row.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(Attachment3 entity) {
        // A null entity gives a null key here instead of an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Attachment3 entity) {
        // This reads entity.id directly, so unlike getKey it needs a non-null entity.
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update rows of entities that already have a key.
        return true;
    }
    
}
