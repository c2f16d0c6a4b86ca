/*
 * Stores ItemSnapshot objects in the POMODORO_SUMMARY table, and loads all rows with a given
 * TASK_ID through a cached, parameterized query. As in the other DAOs, bindValues, the readEntity
 * forms and the Properties ordinals share one column order, and updateKeyAfterInsert puts the
 * generated row id into recordId. The per-task query is built once, on first use, under the DAO's
 * lock. Each calling thread then gets its own copy, so a parameter set by one thread does not
 * affect another.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.ItemSnapshot;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "POMODORO_SUMMARY".
 *
 * ItemSnapshot plays the pomodoro summary of one task: sortOrder holds the task id, name the
 * user sid, count the number of pomodoros, timestamp the focused time and priority the
 * estimated number of pomodoros.
*/
public class PomodoroSummaryDao extends AbstractDao<ItemSnapshot, Long> {

    public static final String TABLENAME = "POMODORO_SUMMARY";

    /**
     * Properties of entity ItemSnapshot.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset from the entity's first column and one less than the
         * bind index.
         */
        public final static Property Id = new Property(0, Long.class, "recordId", true, "_id");
        /**
         * TASK_ID is NOT NULL and is the column the to-many query below filters on.
         */
        public final static Property TaskId = new Property(1, long.class, "sortOrder", false, "TASK_ID");
        public final static Property UserSid = new Property(2, String.class, "name", false, "USER_SID");
        public final static Property PomoCount = new Property(3, int.class, "count", false, "POMO_COUNT");
        public final static Property Duration = new Property(4, long.class, "timestamp", false, "DURATION");
        public final static Property EstimatedPomo = new Property(5, int.class, "priority", false, "ESTIMATED_POMO");
    }

    /**
     * Built lazily by _queryTask2_PomodoroSummaries and reused after that; its creation is guarded
     * by synchronizing on this DAO.
     */
    private Query<ItemSnapshot> task2_PomodoroSummariesQuery;


    public PomodoroSummaryDao(DaoConfig config) {
        super(config);
    }
    
    public PomodoroSummaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and USER_SID may be NULL; TASK_ID and the three numeric columns are required.
        db.execSQL("CREATE TABLE " + constraint + "\"POMODORO_SUMMARY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordId
                "\"TASK_ID\" INTEGER NOT NULL ," + // 1: sortOrder
                "\"USER_SID\" TEXT," + // 2: name
                "\"POMO_COUNT\" INTEGER NOT NULL ," + // 3: count
                "\"DURATION\" INTEGER NOT NULL ," + // 4: timestamp
                "\"ESTIMATED_POMO\" INTEGER NOT NULL );"); // 5: priority
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POMODORO_SUMMARY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ItemSnapshot entity) {
        // The statement is reused between entities, so clearing it first is what makes a null
        // recordId or name come out as NULL.
        stmt.clearBindings();
 
        Long recordId = entity.recordId;
        // A null key stays NULL so that an insert gets its id from AUTOINCREMENT.
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        // sortOrder goes to TASK_ID at parameter 2, and count, timestamp and priority follow at 4,
        // 5 and 6.
        stmt.bindLong(2, entity.sortOrder);
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.count);
        stmt.bindLong(5, entity.timestamp);
        stmt.bindLong(6, entity.priority);
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, for the SQLiteStatement path;
     * keep the two identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ItemSnapshot entity) {
        stmt.clearBindings();
 
        Long recordId = entity.recordId;
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        stmt.bindLong(2, entity.sortOrder);
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.count);
        stmt.bindLong(5, entity.timestamp);
        stmt.bindLong(6, entity.priority);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null; any other value gives its long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ItemSnapshot readEntity(Cursor cursor, int offset) {
        // Reads six columns in Properties order into ItemSnapshot's six-argument constructor. Only
        // recordId and name can be null.
        ItemSnapshot entity = new ItemSnapshot( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
            cursor.getLong(offset + 1), // sortOrder
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // count
            cursor.getLong(offset + 4), // timestamp
            cursor.getInt(offset + 5) // priority
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ItemSnapshot entity, int offset) {
        // Refills an existing instance using the same offsets as the constructor form.
        entity.recordId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sortOrder = cursor.getLong(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.count = cursor.getInt(offset + 3);
        entity.timestamp = cursor.getLong(offset + 4);
        entity.priority = cursor.getInt(offset + 5);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ItemSnapshot entity, long rowId) {
        // Stores the new row id on the entity, so hasKey becomes true.
        entity.recordId = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(ItemSnapshot entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.recordId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ItemSnapshot entity) {
        // The caller must pass a non-null entity.
        return entity.recordId != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Lets greenDAO refresh an existing ItemSnapshot in place through the three-argument
        // readEntity.
        return true;
    }
    
    /** Internal query to resolve the "pomodoroSummaries" to-many relationship of Task2. */
    public List<ItemSnapshot> _queryTask2_PomodoroSummaries(long taskId) {
        // The lock covers only the one-time build, so two threads calling for the first time
        // cannot both build the query and overwrite each other's result.
        synchronized (this) {
            if (task2_PomodoroSummariesQuery == null) {
                QueryBuilder<ItemSnapshot> queryBuilder = queryBuilder();
                // eq(null) creates parameter slot 0 with a placeholder value, which setParameter
                // fills on each call.
                queryBuilder.where(Properties.TaskId.eq(null));
                task2_PomodoroSummariesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // does not race with other threads using the cached query.
        Query<ItemSnapshot> query = task2_PomodoroSummariesQuery.forCurrentThread();
        // For example, taskId 42 binds to slot 0, and list() returns every row whose TASK_ID is
        // 42, or an empty list if there are none.
        query.setParameter(0, taskId);
        return query.list();
    }

}
