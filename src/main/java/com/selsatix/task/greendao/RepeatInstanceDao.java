/*
 * Stores DateRangeEntity objects in the RepeatInstance table through greenDAO, one row per range
 * with an optional entity id string and start and end times. Properties, createTable, the two
 * bindValues overloads and the two readEntity methods all rely on the same column order: _id,
 * entity_id, START_TIME, END_TIME. The base class binds values and runs the insert, then passes
 * the new row id to updateKeyAfterInsert. When loading, it calls readKey and readEntity for each
 * row.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.DateRangeEntity;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class RepeatInstanceDao extends AbstractDao<DateRangeEntity, Long> {
    public static final String TABLENAME = "RepeatInstance";

    /**
     * Query metadata: the first argument is the column position and the last is the SQL column
     * name. The property names entityId, startTime and endTime differ from the entity's field
     * names sid, startDate and endDate.
     */
    public static class Properties {
        public static final Property EndTime;
        public static final Property EntityId;
        public static final Property StartTime;
        public static final Property _id;

        static {
            _id = new Property(0, Long.class, "_id", true, "_id");
            EntityId = new Property(1, String.class, "entityId", false, "entity_id");
            StartTime = new Property(2, Date.class, "startTime", false, "START_TIME");
            EndTime = new Property(3, Date.class, "endTime", false, "END_TIME");
        }
    }

    public RepeatInstanceDao(DaoConfig config) {
        super(config);
    }

    public RepeatInstanceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Only _id carries a constraint, so a row may lack any of entity_id, START_TIME or END_TIME;
     * IF NOT EXISTS is added when ifNotExists is true.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append(ifNotExists ? "IF NOT EXISTS " : "");
        stringBuilder.append("\"RepeatInstance\" (");
        stringBuilder.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        stringBuilder.append("\"entity_id\" TEXT,");
        stringBuilder.append("\"START_TIME\" INTEGER,");
        stringBuilder.append("\"END_TIME\" INTEGER);");
        db.execSQL(stringBuilder.toString());
    }

    /**
     * With ifExists false, dropping a missing table makes execSQL fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder stringBuilder = new StringBuilder("DROP TABLE ");
        stringBuilder.append(ifExists ? "IF EXISTS " : "");
        stringBuilder.append("\"RepeatInstance\"");
        db.execSQL(stringBuilder.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DateRangeEntity entity) {
        // Cleared first because the statement is reused; a field skipped below for being null must
        // bind as NULL and not keep the last entity's value.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            // Positions are one-based; an unbound id stays NULL, so SQLite assigns the key.
            stmt.bindLong(1, id.longValue());
        }
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        Date startDate = entity.startDate;
        if (startDate != null) {
            // Times are stored as epoch milliseconds; a Date 1500 ms after the epoch is stored as
            // 1500.
            stmt.bindLong(3, startDate.getTime());
        }
        Date endDate = entity.endDate;
        if (endDate != null) {
            stmt.bindLong(4, endDate.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DateRangeEntity entity) {
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        Date startDate = entity.startDate;
        if (startDate != null) {
            stmt.bindLong(3, startDate.getTime());
        }
        Date endDate = entity.endDate;
        if (endDate != null) {
            stmt.bindLong(4, endDate.getTime());
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(DateRangeEntity entity, long rowId) {
        entity.id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; offset 0 reads the key from
        // the first column.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public DateRangeEntity readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+3 in Property order; any NULL column becomes a null
        // field.
        return new DateRangeEntity(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
    }

    @Override
    public void readEntity(Cursor cursor, DateRangeEntity entity, int offset) {
        // Refreshes an existing object with the same column mapping as the constructing
        // readEntity.
        entity.id = cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
        entity.sid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.startDate = cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2));
        entity.endDate = cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3));
    }

    @Override
    public Long getKey(DateRangeEntity entity) {
        // Null for a null entity or for one not yet inserted.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(DateRangeEntity entity) {
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh these entities.
        return true;
    }
}
