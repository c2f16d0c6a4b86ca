/*
 * Maps BetaUserState objects to rows of the BetaUserState table for greenDAO, and maps rows back
 * to objects. Columns sit at the positions given by the Properties ordinals, which the bind
 * indexes (ordinal plus one) and the cursor offsets follow. The two boolean flags are stored as
 * INTEGER 1 or 0 and null strings as SQL NULL, and the generated id is copied into the entity
 * after insert.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.BetaUserState;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class BetaUserStateDao extends AbstractDao<BetaUserState, Long> {

    public static final String TABLENAME = "BetaUserState";

    /**
     * Properties of entity BetaUserState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * JOIN_ENABLE and SHOW_BANNER hold booleans as NOT NULL integers, because the table has no
         * boolean column type.
         */
        public final static Property JoinEnable = new Property(2, boolean.class, "joinEnable", false, "JOIN_ENABLE");
        public final static Property ShowBanner = new Property(3, boolean.class, "showBanner", false, "SHOW_BANNER");
        public final static Property Version = new Property(4, int.class, "version", false, "VERSION");
        public final static Property TitleCN = new Property(5, String.class, "titleCN", false, "TITLE_CN");
        public final static Property TitleEN = new Property(6, String.class, "titleEN", false, "TITLE_EN");
    }


    public BetaUserStateDao(DaoConfig config) {
        super(config);
    }

    public BetaUserStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true yields CREATE TABLE IF NOT EXISTS, so repeated calls on an existing table
        // do nothing. Passing false makes a second call fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BetaUserState\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"JOIN_ENABLE\" INTEGER NOT NULL ," + // 2: joinEnable
                "\"SHOW_BANNER\" INTEGER NOT NULL ," + // 3: showBanner
                "\"VERSION\" INTEGER NOT NULL ," + // 4: version
                "\"TITLE_CN\" TEXT," + // 5: titleCN
                "\"TITLE_EN\" TEXT);"); // 6: titleEN
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BetaUserState\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BetaUserState entity) {
        // The statement is reused, so it is cleared first. A null userId, titleCN or titleEN is
        // then simply not bound and reads back as NULL rather than as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // true is written as 1 and false as 0, so these NOT NULL columns always receive a value.
        stmt.bindLong(3, entity.joinEnable ? 1L: 0L);
        stmt.bindLong(4, entity.showBanner ? 1L: 0L);
        stmt.bindLong(5, entity.version);

        String titleCN = entity.titleCN;
        if (titleCN != null) {
            stmt.bindString(6, titleCN);
        }

        String titleEN = entity.titleEN;
        if (titleEN != null) {
            stmt.bindString(7, titleEN);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BetaUserState entity) {
        // Binds exactly as the DatabaseStatement overload does, but for Android's own statement
        // type. Both must bind the same fields at the same indexes.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.joinEnable ? 1L: 0L);
        stmt.bindLong(4, entity.showBanner ? 1L: 0L);
        stmt.bindLong(5, entity.version);

        String titleCN = entity.titleCN;
        if (titleCN != null) {
            stmt.bindString(6, titleCN);
        }

        String titleEN = entity.titleEN;
        if (titleEN != null) {
            stmt.bindString(7, titleEN);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. A null _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BetaUserState readEntity(Cursor cursor, int offset) {
        // A flag reads as true for any nonzero stored value, so 1 or 2 both give true and only 0
        // gives false. The NOT NULL integer columns are read without isNull checks.
        BetaUserState entity = new BetaUserState(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.getShort(offset + 2) != 0, // joinEnable
                cursor.getShort(offset + 3) != 0, // showBanner
                cursor.getInt(offset + 4), // version
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // titleCN
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // titleEN
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BetaUserState entity, int offset) {
        // Refills an existing instance from the same column offsets instead of creating a new one.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.joinEnable = cursor.getShort(offset + 2) != 0;
        entity.showBanner = cursor.getShort(offset + 3) != 0;
        entity.version = cursor.getInt(offset + 4);
        entity.titleCN = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.titleEN = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    @Override
    protected final Long updateKeyAfterInsert(BetaUserState entity, long rowId) {
        // rowId equals the new _id because _id is the INTEGER PRIMARY KEY, so the caller's object
        // holds its key after insert.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(BetaUserState entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BetaUserState entity) {
        // Dereferences entity, so a null argument is not allowed here, unlike getKey.
        return entity.id != null;
    }

    /**
     * Tells greenDAO that loaded BetaUserState instances may be refilled in place through the
     * three-argument readEntity.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
