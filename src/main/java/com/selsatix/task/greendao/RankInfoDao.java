/*
 * Maps RankInfo objects to the RANK_INFO table with greenDAO. The id is a primitive long, so every
 * insert binds the object's own id into _id, and hasKey cannot be asked at all. Every column
 * except SID is NOT NULL and is read straight into a primitive. Bind positions, cursor offsets and
 * Properties ordinals follow one column order, and the base class drives bindValues, readEntity
 * and updateKeyAfterInsert.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.RankInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RANK_INFO".
*/
public class RankInfoDao extends AbstractDao<RankInfo, Long> {

    /**
     * The same table name is repeated literally in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "RANK_INFO";

    /**
     * Properties of entity RankInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * long.class means the key can never be null; an object that has not been stored still
         * carries some numeric id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property Ranking = new Property(2, int.class, "ranking", false, "RANKING");
        /**
         * TaskCount, CompletedCount and Score are long and read with getLong; the other counters
         * are int and read with getInt.
         */
        public final static Property TaskCount = new Property(3, long.class, "taskCount", false, "TASK_COUNT");
        public final static Property ProjectCount = new Property(4, int.class, "projectCount", false, "PROJECT_COUNT");
        public final static Property DayCount = new Property(5, int.class, "dayCount", false, "DAY_COUNT");
        public final static Property CompletedCount = new Property(6, long.class, "completedCount", false, "COMPLETED_COUNT");
        public final static Property Score = new Property(7, long.class, "score", false, "SCORE");
        public final static Property Level = new Property(8, int.class, "level", false, "LEVEL");
    }


    public RankInfoDao(DaoConfig config) {
        super(config);
    }
    
    public RankInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT only picks the key when _id is NULL, and bindValues always supplies one,
        // so stored rows take the id held by the object.
        db.execSQL("CREATE TABLE " + constraint + "\"RANK_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"RANKING\" INTEGER NOT NULL ," + // 2: ranking
                "\"TASK_COUNT\" INTEGER NOT NULL ," + // 3: taskCount
                "\"PROJECT_COUNT\" INTEGER NOT NULL ," + // 4: projectCount
                "\"DAY_COUNT\" INTEGER NOT NULL ," + // 5: dayCount
                "\"COMPLETED_COUNT\" INTEGER NOT NULL ," + // 6: completedCount
                "\"SCORE\" INTEGER NOT NULL ," + // 7: score
                "\"LEVEL\" INTEGER NOT NULL );"); // 8: level
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS stops a missing table from raising an error; all rank rows are discarded.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RANK_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Binds at column ordinal plus one. The SQLiteStatement overload below must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RankInfo entity) {
        // Still needed even though most fields are primitive: SID may be skipped when null, and
        // without clearing it would keep the previous entity's string.
        stmt.clearBindings();
        // The primitive id is bound unconditionally, so the row's _id is whatever the object holds
        // at the time.
        stmt.bindLong(1, entity.id);
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        stmt.bindLong(3, entity.ranking);
        stmt.bindLong(4, entity.taskCount);
        stmt.bindLong(5, entity.projectCount);
        stmt.bindLong(6, entity.dayCount);
        stmt.bindLong(7, entity.completedCount);
        stmt.bindLong(8, entity.score);
        stmt.bindLong(9, entity.level);
    }

    /**
     * Mirror of the DatabaseStatement binding for a raw SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RankInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
 
        String sid = entity.sid;
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        stmt.bindLong(3, entity.ranking);
        stmt.bindLong(4, entity.taskCount);
        stmt.bindLong(5, entity.projectCount);
        stmt.bindLong(6, entity.dayCount);
        stmt.bindLong(7, entity.completedCount);
        stmt.bindLong(8, entity.score);
        stmt.bindLong(9, entity.level);
    }

    /**
     * No isNull check is made, because the key field is primitive and the key column is always
     * written.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public RankInfo readEntity(Cursor cursor, int offset) {
        // Arguments are in column order; only SID is null-checked, because it is the only nullable
        // column.
        RankInfo entity = new RankInfo( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.getInt(offset + 2), // ranking
            cursor.getLong(offset + 3), // taskCount
            cursor.getInt(offset + 4), // projectCount
            cursor.getInt(offset + 5), // dayCount
            cursor.getLong(offset + 6), // completedCount
            cursor.getLong(offset + 7), // score
            cursor.getInt(offset + 8) // level
        );
        return entity;
    }
     
    /**
     * Refills an existing RankInfo in place, using the same offsets.
     */
    @Override
    public void readEntity(Cursor cursor, RankInfo entity, int offset) {
        entity.id = cursor.getLong(offset + 0);
        entity.sid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.ranking = cursor.getInt(offset + 2);
        entity.taskCount = cursor.getLong(offset + 3);
        entity.projectCount = cursor.getInt(offset + 4);
        entity.dayCount = cursor.getInt(offset + 5);
        entity.completedCount = cursor.getLong(offset + 6);
        entity.score = cursor.getLong(offset + 7);
        entity.level = cursor.getInt(offset + 8);
     }
    
    /**
     * Copies the row id SQLite reports after insert back into the primitive id.
     */
    @Override
    protected final Long updateKeyAfterInsert(RankInfo entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    /**
     * The primitive id is boxed on return; a null entity gives null.
     */
    @Override
    public Long getKey(RankInfo entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Any base-class operation that calls hasKey fails for RankInfo with
     * UnsupportedOperationException.
     */
    @Override
    public boolean hasKey(RankInfo entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Permits refreshing objects in place through the three-argument readEntity.
     */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
