/*
 * Persists RepeatInstanceFetchPoint records in the RepeatInstanceFetchPoint table through
 * greenDAO. Each row holds an optional entity id string, a begin and an end time, and an optional
 * long hash tag, all nullable. The column order _id, entity_id, fetch_begin_time, fetch_end_time,
 * HASH_TAG is shared by Properties, createTable, both bindValues overloads and both readEntity
 * methods, so adding or moving a column means editing all of them. greenDAO binds values, runs the
 * insert and then passes the assigned row id to updateKeyAfterInsert. On loading, it calls readKey
 * and readEntity for each cursor row.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.RepeatInstanceFetchPoint;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class RepeatInstanceFetchPointDao extends AbstractDao<RepeatInstanceFetchPoint, Long> {
    public static final String TABLENAME = "RepeatInstanceFetchPoint";

    /**
     * Query metadata: the first argument is the zero-based column position, the fourth marks the
     * primary key, and the last is the SQL column name.
     */
    public static class Properties {
        public static final Property EntityId;
        public static final Property FetchBeginTime;
        public static final Property FetchEndTime;
        public static final Property HashTag;
        public static final Property _id;

        static {
            _id = new Property(0, Long.class, "_id", true, "_id");
            EntityId = new Property(1, String.class, "entityId", false, "entity_id");
            FetchBeginTime = new Property(2, Date.class, "fetchBeginTime", false, "fetch_begin_time");
            FetchEndTime = new Property(3, Date.class, "fetchEndTime", false, "fetch_end_time");
            // HashTag uses the boxed Long class, so the field may be null, matching the
            // unconstrained HASH_TAG column.
            HashTag = new Property(4, Long.class, "hashTag", false, "HASH_TAG");
        }
    }

    public RepeatInstanceFetchPointDao(DaoConfig config) {
        super(config);
    }

    public RepeatInstanceFetchPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * No column besides _id has a constraint, so any of the other four may be NULL; IF NOT EXISTS
     * is added when ifNotExists is true.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append(ifNotExists ? "IF NOT EXISTS " : "");
        stringBuilder.append("\"RepeatInstanceFetchPoint\" (");
        stringBuilder.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        stringBuilder.append("\"entity_id\" TEXT,");
        stringBuilder.append("\"fetch_begin_time\" INTEGER,");
        stringBuilder.append("\"fetch_end_time\" INTEGER,");
        stringBuilder.append("\"HASH_TAG\" INTEGER);");
        db.execSQL(stringBuilder.toString());
    }

    /**
     * With ifExists false, dropping a missing table makes execSQL fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder stringBuilder = new StringBuilder("DROP TABLE ");
        stringBuilder.append(ifExists ? "IF EXISTS " : "");
        stringBuilder.append("\"RepeatInstanceFetchPoint\"");
        db.execSQL(stringBuilder.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RepeatInstanceFetchPoint entity) {
        // The statement is reused across inserts, so it is cleared first; a position skipped for a
        // null field then binds NULL rather than the previous entity's value.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            // Bind positions are one-based, so 1 is _id; a null id stays NULL and SQLite assigns
            // the key.
            stmt.bindLong(1, id.longValue());
        }
        String entityId = entity.entityId;
        if (entityId != null) {
            stmt.bindString(2, entityId);
        }
        Date fetchBeginTime = entity.fetchBeginTime;
        // Begin and end times are stored as epoch milliseconds from getTime().
        if (fetchBeginTime != null) {
            stmt.bindLong(3, fetchBeginTime.getTime());
        }
        Date fetchEndTime = entity.fetchEndTime;
        if (fetchEndTime != null) {
            stmt.bindLong(4, fetchEndTime.getTime());
        }
        Long hashTag = entity.hashTag;
        // A null hashTag is left unbound and stored as NULL, not 0.
        if (hashTag != null) {
            stmt.bindLong(5, hashTag.longValue());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RepeatInstanceFetchPoint entity) {
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String entityId = entity.entityId;
        if (entityId != null) {
            stmt.bindString(2, entityId);
        }
        Date fetchBeginTime = entity.fetchBeginTime;
        if (fetchBeginTime != null) {
            stmt.bindLong(3, fetchBeginTime.getTime());
        }
        Date fetchEndTime = entity.fetchEndTime;
        if (fetchEndTime != null) {
            stmt.bindLong(4, fetchEndTime.getTime());
        }
        Long hashTag = entity.hashTag;
        if (hashTag != null) {
            stmt.bindLong(5, hashTag.longValue());
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(RepeatInstanceFetchPoint entity, long rowId) {
        entity.id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; offset 0 reads the key from
        // the first column.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public RepeatInstanceFetchPoint readEntity(Cursor cursor, int offset) {
        // Column offset+i matches Property i; each NULL column, the hash tag included, becomes a
        // null field instead of a value.
        return new RepeatInstanceFetchPoint(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)));
    }

    @Override
    public void readEntity(Cursor cursor, RepeatInstanceFetchPoint entity, int offset) {
        // Refills an existing object in place using the same mapping as the constructing
        // readEntity.
        entity.id = cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
        entity.entityId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.fetchBeginTime = cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2));
        entity.fetchEndTime = cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3));
        entity.hashTag = cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4));
    }

    @Override
    public Long getKey(RepeatInstanceFetchPoint entity) {
        // Returns null both for a null entity and for one not yet inserted.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(RepeatInstanceFetchPoint entity) {
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh these entities.
        return true;
    }
}
