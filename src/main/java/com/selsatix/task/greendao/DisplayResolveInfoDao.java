/*
 * Maps ShareTarget objects to rows of the ResolveInfo table for greenDAO. Static createTable and
 * dropTable build the DDL and are called from DaoMaster when it creates or drops all tables. The
 * bindValues overloads write an entity into an insert or update statement, the readEntity methods
 * build or refill one from a cursor row, and the key methods connect the autoincrement row id with
 * targetId. Column positions follow the Properties ordinals 0 to 3, so the bind positions (1 to 4)
 * and cursor offsets (+0 to +3) must all change together.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.send.ShareModel.ShareTarget;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DisplayResolveInfoDao extends AbstractDao<ShareTarget, Long> {
    /**
     * The table name differs from both the DAO and the entity name; the SQL strings below repeat
     * it literally, so all of them must change together.
     */
    public static final String TABLENAME = "ResolveInfo";

    public static class Properties {
        public static final Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * The Java property is named recent but its column is modifyTime, and it holds the Date as
         * epoch milliseconds.
         */
        public static final Property Recent = new Property(1, Date.class, "recent", false, "modifyTime");
        public static final Property ActivityName = new Property(2, String.class, "activityName", false, "activityName");
        public static final Property PackageName = new Property(3, String.class, "packageName", false, "packageName");
    }

    public static void createTable(Database database, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder("CREATE TABLE ");
        sb.append(ifNotExists ? "IF NOT EXISTS " : "");
        sb.append("\"ResolveInfo\" (");
        // AUTOINCREMENT lets SQLite assign _id when it is bound as NULL, and it keeps ids from
        // ever being reused after a delete.
        sb.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        sb.append("\"modifyTime\" INTEGER,");
        sb.append("\"activityName\" TEXT,");
        sb.append("\"packageName\" TEXT);");
        database.execSQL(sb.toString());
    }

    public static void dropTable(Database database, boolean ifExists) {
        StringBuilder sb = new StringBuilder("DROP TABLE ");
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"ResolveInfo\"");
        database.execSQL(sb.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement databaseStatement, ShareTarget shareTarget) {
        // Clearing first matters because the statement is reused: a field that is null is simply
        // not bound and so becomes SQL NULL, instead of keeping a value from the previous entity.
        databaseStatement.clearBindings();
        Long targetId = shareTarget.targetId;
        if (targetId != null) {
            databaseStatement.bindLong(1, targetId.longValue());
        }
        Date date = shareTarget.time;
        if (date != null) {
            databaseStatement.bindLong(2, date.getTime());
        }
        // The ActivityName column is filled from the className getter, while readEntity writes the
        // className field directly.
        String className = shareTarget.getClassName();
        if (className != null) {
            databaseStatement.bindString(3, className);
        }
        String packageName = shareTarget.getPackageName();
        if (packageName != null) {
            databaseStatement.bindString(4, packageName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement sQLiteStatement, ShareTarget shareTarget) {
        sQLiteStatement.clearBindings();
        Long targetId = shareTarget.targetId;
        if (targetId != null) {
            sQLiteStatement.bindLong(1, targetId.longValue());
        }
        Date date = shareTarget.time;
        if (date != null) {
            sQLiteStatement.bindLong(2, date.getTime());
        }
        String className = shareTarget.getClassName();
        if (className != null) {
            sQLiteStatement.bindString(3, className);
        }
        String packageName = shareTarget.getPackageName();
        if (packageName != null) {
            sQLiteStatement.bindString(4, packageName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key sits at the first
        // of them.
        int idIndex = offset + 0;
        if (cursor.isNull(idIndex)) {
            return null;
        }
        return Long.valueOf(cursor.getLong(idIndex));
    }

    @Override
    public ShareTarget readEntity(Cursor cursor, int offset) {
        int idIndex = offset + 0;
        int timeIndex = offset + 1;
        int classNameIndex = offset + 2;
        int packageNameIndex = offset + 3;
        // Each column index is offset plus its Properties ordinal; with offset 4 the id is read
        // from column 4, the time from 5, the class name from 6 and the package name from 7. Each
        // null column gives a null argument.
        return new ShareTarget(cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex)), cursor.isNull(timeIndex) ? null : new Date(cursor.getLong(timeIndex)), cursor.isNull(classNameIndex) ? null : cursor.getString(classNameIndex), !cursor.isNull(packageNameIndex) ? cursor.getString(packageNameIndex) : null);
    }

    @Override
    public void readEntity(Cursor cursor, ShareTarget shareTarget, int offset) {
        int idIndex = offset + 0;
        shareTarget.targetId = cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
        int timeIndex = offset + 1;
        shareTarget.time = cursor.isNull(timeIndex) ? null : new Date(cursor.getLong(timeIndex));
        int classNameIndex = offset + 2;
        shareTarget.className = cursor.isNull(classNameIndex) ? null : cursor.getString(classNameIndex);
        int packageNameIndex = offset + 3;
        shareTarget.packageName = cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex);
    }

    @Override
    protected final Long updateKeyAfterInsert(ShareTarget shareTarget, long rowId) {
        // Writes the new row id back into the entity so a later update or delete of the same
        // object finds its row.
        shareTarget.targetId = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(ShareTarget shareTarget) {
        // A null entity gives a null key instead of throwing.
        if (shareTarget != null) {
            return shareTarget.targetId;
        }
        return null;
    }

    @Override
    public boolean hasKey(ShareTarget shareTarget) {
        // A null targetId means the entity has not been inserted yet.
        return shareTarget.targetId != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Lets greenDAO refill existing entity objects through the in-place readEntity, for
        // example on refresh.
        return true;
    }

    public DisplayResolveInfoDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public DisplayResolveInfoDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }
}
