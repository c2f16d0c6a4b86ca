/*
 * Maps the Assignment2 entity to the ASSIGNMENT table through greenDAO: createTable and dropTable
 * manage the table, the bindValues methods copy an entity's fields into an insert or update
 * statement, and the readEntity methods build or refill an entity from a cursor row. Columns,
 * Properties ordinals, bind indices and cursor offsets all follow one order: id, userId,
 * projectId, assigneeID. _id is an AUTOINCREMENT key that greenDAO writes back into the entity
 * after an insert.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.Assignment2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ASSIGNMENT".
*/
public class AssignmentDao extends AbstractDao<Assignment2, Long> {

    public static final String TABLENAME = "ASSIGNMENT";

    /**
     * Properties of entity Assignment2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position: bind index is ordinal + 1, and cursor column is
         * offset + ordinal. A new property must keep all three in step with createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ProjectId = new Property(2, String.class, "projectId", false, "PROJECT_ID");
        public final static Property AssigneeID = new Property(3, String.class, "assigneeID", false, "ASSIGNEE_ID");
    }


    public AssignmentDao(DaoConfig config) {
        super(config);
    }
    
    public AssignmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here is the order the bind indices and cursor offsets below depend on.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSIGNMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PROJECT_ID\" TEXT," + // 2: projectId
                "\"ASSIGNEE_ID\" TEXT);"); // 3: assigneeID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSIGNMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Assignment2 entity) {
        // Statements are reused, so clearing first lets a null field stay NULL instead of keeping
        // the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // A null id is left unbound, so SQLite's AUTOINCREMENT assigns the next _id on insert.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String projectId = entity.projectId;
        if (projectId != null) {
            stmt.bindString(3, projectId);
        }
 
        String assigneeID = entity.assigneeID;
        if (assigneeID != null) {
            stmt.bindString(4, assigneeID);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Assignment2 entity) {
        // Same binding as above, for the platform SQLiteStatement that greenDAO uses on the
        // standard Android database.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String projectId = entity.projectId;
        if (projectId != null) {
            stmt.bindString(3, projectId);
        }
 
        String assigneeID = entity.assigneeID;
        if (assigneeID != null) {
            stmt.bindString(4, assigneeID);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Assignment2 readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor row, so the same code reads a
        // plain query or a row with other columns before it.
        Assignment2 entity = new Assignment2( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // projectId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // assigneeID
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Assignment2 entity, int offset) {
        // Refills an existing object in place, with the same null checks as the constructor path.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.projectId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.assigneeID = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Assignment2 entity, long rowId) {
        // rowId is the _id SQLite gave the inserted row, since an INTEGER PRIMARY KEY column
        // stands for the rowid.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(Assignment2 entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Assignment2 entity) {
        // An entity with a null id has not been inserted yet.
        return entity.id != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Entities can be changed and written back with update, keyed by id.
        return true;
    }
    
}
