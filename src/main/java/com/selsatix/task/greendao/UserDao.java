/*
 * Persists user accounts in the SQLite table USER through greenDAO, carrying them in Task3 objects
 * whose task-named fields hold the account values. Four places must describe the same 29 columns
 * in the same order: the Properties ordinals, the column list in createTable, the 1-based bind
 * positions in both bindValues overloads, and the 0-based cursor offsets in both readEntity
 * methods. A column that is added or moved must change all of them together. The password is the
 * only string changed on the way: PasswordConverter encodes it before binding and decodes it after
 * reading. The text _id column, held in Task3.title, is the primary key, and the rowid SQLite
 * assigns is not used as the key.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.Task3;
import com.selsatix.task.data.converter.PasswordConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "USER".
 * Task3 keeps task-like field names for the user columns: title holds _id, projectId the username,
 * parentId the password, id the access token, priority the account type, desc the sid, content the
 * name, projectColor the avatar, projectSid the user code, checkState/repeatFlag/deletedTime the Pro
 * type, start and end; the column comments in readEntity name each one.
 */
public class UserDao extends AbstractDao<Task3, String> {

    /**
     * createTable and dropTable write "USER" literally rather than using this constant, so
     * changing it alone does not rename the table they touch.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity Task3.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal (the column's position, equal to the cursor offset used
         * in readEntity), the Java type, the property name, whether it is the primary key, and the
         * exact SQL column name; only _id is marked as key. Column names mix styles ("userName",
         * "check_point", "_deleted"), and queries built from these constants match only because
         * createTable uses the same spellings.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_ID");
        public final static Property Username = new Property(1, String.class, "username", false, "userName");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property AccessToken = new Property(3, String.class, "accessToken", false, "ACCESS_TOKEN");
        /**
         * Primitive types here (int, long, boolean) correspond to INTEGER NOT NULL columns, while
         * String properties correspond to nullable TEXT columns.
         */
        public final static Property AccountType = new Property(4, int.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property Checkpoint = new Property(5, long.class, "checkpoint", false, "check_point");
        public final static Property ModifiedTime = new Property(6, long.class, "modifiedTime", false, "modifyTime");
        public final static Property CreatedTime = new Property(7, long.class, "createdTime", false, "createdTime");
        public final static Property SettingsBackupPoint = new Property(8, long.class, "settingsBackupPoint", false, "settings_point");
        public final static Property ListBackupPoint = new Property(9, long.class, "listBackupPoint", false, "list_point");
        public final static Property TaskBackupPoint = new Property(10, long.class, "taskBackupPoint", false, "task_point");
        public final static Property Activity = new Property(11, int.class, "activity", false, "ACTIVITY");
        public final static Property Wake = new Property(12, int.class, "wake", false, "WAKE");
        public final static Property Deleted = new Property(13, int.class, "deleted", false, "_deleted");
        public final static Property IsDisabled = new Property(14, int.class, "isDisabled", false, "disabled");
        public final static Property InboxId = new Property(15, String.class, "inboxId", false, "INBOX_ID");
        public final static Property ProType = new Property(16, int.class, "proType", false, "PRO_TYPE");
        public final static Property ProEndTime = new Property(17, long.class, "proEndTime", false, "PRO_END_TIME");
        public final static Property ProStartTime = new Property(18, long.class, "proStartTime", false, "PRO_START_TIME");
        public final static Property Name = new Property(19, String.class, "name", false, "NAME");
        public final static Property Domain = new Property(20, String.class, "domain", false, "DOMAIN");
        public final static Property Sid = new Property(21, String.class, "sid", false, "SID");
        public final static Property Avatar = new Property(22, String.class, "avatar", false, "AVATAR");
        public final static Property SubscribeType = new Property(23, String.class, "subscribeType", false, "subscribeType");
        public final static Property UserCode = new Property(24, String.class, "userCode", false, "USER_CODE");
        /**
         * The three boolean properties are stored as INTEGER 1 or 0; bindValues writes them that
         * way and readEntity treats any non-zero value as true.
         */
        public final static Property VerifyEmail = new Property(25, boolean.class, "verifyEmail", false, "VERIFY_EMAIL");
        public final static Property NeedSubscribe = new Property(26, boolean.class, "needSubscribe", false, "NEED_SUBSCRIBE");
        public final static Property SubscribeFreq = new Property(27, String.class, "subscribeFreq", false, "SUBSCRIBE_FREQ");
        public final static Property FilledPassword = new Property(28, boolean.class, "filledPassword", false, "FILLED_PASSWORD");
    }


    private final PasswordConverter passwordConverter = new PasswordConverter();

    /**
     * Builds the DAO without a session; the second constructor also hands a DaoSession to
     * AbstractDao.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "USER", so running
        // it on an existing table does nothing; with false, SQLite raises an error if the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every primitive property gets INTEGER NOT NULL because bindValues always binds it. TEXT
        // columns stay nullable because a null string is simply left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "\"userName\" TEXT," + // 1: username
                "\"PASSWORD\" TEXT," + // 2: password
                "\"ACCESS_TOKEN\" TEXT," + // 3: accessToken
                "\"ACCOUNT_TYPE\" INTEGER NOT NULL ," + // 4: accountType
                "\"check_point\" INTEGER NOT NULL ," + // 5: checkpoint
                "\"modifyTime\" INTEGER NOT NULL ," + // 6: modifiedTime
                "\"createdTime\" INTEGER NOT NULL ," + // 7: createdTime
                "\"settings_point\" INTEGER NOT NULL ," + // 8: settingsBackupPoint
                "\"list_point\" INTEGER NOT NULL ," + // 9: listBackupPoint
                "\"task_point\" INTEGER NOT NULL ," + // 10: taskBackupPoint
                "\"ACTIVITY\" INTEGER NOT NULL ," + // 11: activity
                "\"WAKE\" INTEGER NOT NULL ," + // 12: wake
                "\"_deleted\" INTEGER NOT NULL ," + // 13: deleted
                "\"disabled\" INTEGER NOT NULL ," + // 14: isDisabled
                "\"INBOX_ID\" TEXT," + // 15: inboxId
                "\"PRO_TYPE\" INTEGER NOT NULL ," + // 16: proType
                "\"PRO_END_TIME\" INTEGER NOT NULL ," + // 17: proEndTime
                "\"PRO_START_TIME\" INTEGER NOT NULL ," + // 18: proStartTime
                "\"NAME\" TEXT," + // 19: name
                "\"DOMAIN\" TEXT," + // 20: domain
                "\"SID\" TEXT," + // 21: sid
                "\"AVATAR\" TEXT," + // 22: avatar
                "\"subscribeType\" TEXT," + // 23: subscribeType
                "\"USER_CODE\" TEXT," + // 24: userCode
                "\"VERIFY_EMAIL\" INTEGER NOT NULL ," + // 25: verifyEmail
                "\"NEED_SUBSCRIBE\" INTEGER NOT NULL ," + // 26: needSubscribe
                "\"SUBSCRIBE_FREQ\" TEXT," + // 27: subscribeFreq
                "\"FILLED_PASSWORD\" INTEGER NOT NULL );"); // 28: filledPassword
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the result is DROP TABLE "USER", which SQLite rejects when the table
        // is missing; true adds IF EXISTS so a missing table is ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /**
     * Writes one entity into a compiled statement through greenDAO's DatabaseStatement wrapper.
     * The SQLiteStatement overload below does the same for the plain Android statement, and the
     * two bodies must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Task3 entity) {
        // greenDAO reuses compiled statements. Without clearing, a null string skipped below would
        // keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // Bind positions are 1-based while column ordinals are 0-based, so column N takes position
        // N + 1. For example, _id (ordinal 0) is bound at 1 and ACCOUNT_TYPE (ordinal 4) at 5.
        String id = entity.title;
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String username = entity.projectId;
        if (username != null) {
            stmt.bindString(2, username);
        }

        String password = entity.parentId;
        if (password != null) {
            // The password is written only in the form returned by
            // PasswordConverter.convertToDatabaseValue. readEntity applies convertToEntityProperty
            // to reverse it, so the two directions must use matching converter methods.
            stmt.bindString(3, PasswordConverter.convertToDatabaseValue(password));
        }
 
        String accessToken = entity.id;
        if (accessToken != null) {
            stmt.bindString(4, accessToken);
        }
        // These eleven primitives fill ACCOUNT_TYPE through disabled in order: priority is
        // accountType, sortOrder the checkpoint, dueDate modifiedTime, startDate createdTime, and
        // createdTime the settings point. After those, modifiedTime is the list point and
        // completedTime the task point. kind, level, flag and sourceType then fill activity, wake,
        // _deleted and disabled. Note that Task3.createdTime does not hold the creation time.
        stmt.bindLong(5, entity.priority);
        stmt.bindLong(6, entity.sortOrder);
        stmt.bindLong(7, entity.dueDate);
        stmt.bindLong(8, entity.startDate);
        stmt.bindLong(9, entity.createdTime);
        stmt.bindLong(10, entity.modifiedTime);
        stmt.bindLong(11, entity.completedTime);
        stmt.bindLong(12, entity.kind);
        stmt.bindLong(13, entity.level);
        stmt.bindLong(14, entity.flag);
        stmt.bindLong(15, entity.sourceType);
 
        // altTitle carries the inbox id.
        String inboxId = entity.altTitle;
        if (inboxId != null) {
            stmt.bindString(16, inboxId);
        }
        // checkState holds the Pro type. In column order the end time comes before the start:
        // deletedTime, bound at 18, fills PRO_END_TIME, and repeatFlag, bound at 19, fills
        // PRO_START_TIME.
        stmt.bindLong(17, entity.checkState);
        stmt.bindLong(18, entity.deletedTime);
        stmt.bindLong(19, entity.repeatFlag);
 
        String name = entity.content;
        if (name != null) {
            stmt.bindString(20, name);
        }
 
        // projectName holds the domain, and projectKind below holds the subscribe type.
        String domain = entity.projectName;
        if (domain != null) {
            stmt.bindString(21, domain);
        }
 
        String sid = entity.desc;
        if (sid != null) {
            stmt.bindString(22, sid);
        }
 
        String avatar = entity.projectColor;
        if (avatar != null) {
            stmt.bindString(23, avatar);
        }
 
        String subscribeType = entity.projectKind;
        if (subscribeType != null) {
            stmt.bindString(24, subscribeType);
        }
 
        String userCode = entity.projectSid;
        if (userCode != null) {
            stmt.bindString(25, userCode);
        }
        // isCompletedFlag is verifyEmail and isDeleted is needSubscribe. Both are written as 1 or
        // 0, so these NOT NULL columns are always bound.
        stmt.bindLong(26, entity.isCompletedFlag ? 1L: 0L);
        stmt.bindLong(27, entity.isDeleted ? 1L: 0L);
 
        // etag holds the subscribe frequency.
        String subscribeFreq = entity.etag;
        if (subscribeFreq != null) {
            stmt.bindString(28, subscribeFreq);
        }
        // isArchived holds filledPassword, the last column (ordinal 28), bound at position 29.
        stmt.bindLong(29, entity.isArchived ? 1L: 0L);
    }

    /**
     * Same binding as the DatabaseStatement overload, for a plain SQLiteStatement. A change to one
     * column's position or source field has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Task3 entity) {
        // Clearing matters here for the same reason: a reused statement otherwise keeps old values
        // wherever a null string is skipped.
        stmt.clearBindings();
 
        String id = entity.title;
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String username = entity.projectId;
        if (username != null) {
            stmt.bindString(2, username);
        }

        String password = entity.parentId;
        if (password != null) {
            // This call must match the other overload's converter call, or rows written through
            // the two paths would be stored in different forms.
            stmt.bindString(3, PasswordConverter.convertToDatabaseValue(password));
        }
 
        String accessToken = entity.id;
        if (accessToken != null) {
            stmt.bindString(4, accessToken);
        }
        stmt.bindLong(5, entity.priority);
        stmt.bindLong(6, entity.sortOrder);
        stmt.bindLong(7, entity.dueDate);
        stmt.bindLong(8, entity.startDate);
        stmt.bindLong(9, entity.createdTime);
        stmt.bindLong(10, entity.modifiedTime);
        stmt.bindLong(11, entity.completedTime);
        stmt.bindLong(12, entity.kind);
        stmt.bindLong(13, entity.level);
        stmt.bindLong(14, entity.flag);
        stmt.bindLong(15, entity.sourceType);
 
        String inboxId = entity.altTitle;
        if (inboxId != null) {
            stmt.bindString(16, inboxId);
        }
        stmt.bindLong(17, entity.checkState);
        stmt.bindLong(18, entity.deletedTime);
        stmt.bindLong(19, entity.repeatFlag);
 
        String name = entity.content;
        if (name != null) {
            stmt.bindString(20, name);
        }
 
        String domain = entity.projectName;
        if (domain != null) {
            stmt.bindString(21, domain);
        }
 
        String sid = entity.desc;
        if (sid != null) {
            stmt.bindString(22, sid);
        }
 
        String avatar = entity.projectColor;
        if (avatar != null) {
            stmt.bindString(23, avatar);
        }
 
        String subscribeType = entity.projectKind;
        if (subscribeType != null) {
            stmt.bindString(24, subscribeType);
        }
 
        String userCode = entity.projectSid;
        if (userCode != null) {
            stmt.bindString(25, userCode);
        }
        stmt.bindLong(26, entity.isCompletedFlag ? 1L: 0L);
        stmt.bindLong(27, entity.isDeleted ? 1L: 0L);
 
        String subscribeFreq = entity.etag;
        if (subscribeFreq != null) {
            stmt.bindString(28, subscribeFreq);
        }
        stmt.bindLong(29, entity.isArchived ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at offset itself. A NULL there gives
        // null, though the table declares _id NOT NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Task3 readEntity(Cursor cursor, int offset) {
        // offset is where this entity's 29 columns start in the cursor, so a joined query can
        // place them after other columns; each column is read at offset plus its ordinal. Nullable
        // TEXT columns are checked with isNull first, while NOT NULL INTEGER columns are read
        // directly. The values go to Task3's constructor in column order, so they land in the
        // right fields only while its parameters keep that order.
        Task3 entity = new Task3( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : PasswordConverter.convertToEntityProperty(cursor.getString(offset + 2)), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // accessToken
            cursor.getInt(offset + 4), // accountType
            cursor.getLong(offset + 5), // checkpoint
            cursor.getLong(offset + 6), // modifiedTime
            cursor.getLong(offset + 7), // createdTime
            cursor.getLong(offset + 8), // settingsBackupPoint
            cursor.getLong(offset + 9), // listBackupPoint
            cursor.getLong(offset + 10), // taskBackupPoint
            cursor.getInt(offset + 11), // activity
            cursor.getInt(offset + 12), // wake
            cursor.getInt(offset + 13), // deleted
            cursor.getInt(offset + 14), // isDisabled
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // inboxId
            cursor.getInt(offset + 16), // proType
            cursor.getLong(offset + 17), // proEndTime
            cursor.getLong(offset + 18), // proStartTime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // name
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // domain
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // sid
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // avatar
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // subscribeType
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // userCode
            cursor.getShort(offset + 25) != 0, // verifyEmail
            cursor.getShort(offset + 26) != 0, // needSubscribe
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // subscribeFreq
            cursor.getShort(offset + 28) != 0 // filledPassword
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Task3 entity, int offset) {
        // Refreshes an existing Task3 in place from the same columns, assigning each field by
        // name, and its mapping must match bindValues. For example, offset + 8 goes to
        // createdTime, which holds the settings backup point rather than the creation time.
        entity.title = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.projectId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // Uses the same converter pair as bindValues. A NULL password stays null without calling
        // the converter.
        entity.parentId = cursor.isNull(offset + 2) ? null : PasswordConverter.convertToEntityProperty(cursor.getString(offset + 2));
        entity.id = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.priority = cursor.getInt(offset + 4);
        entity.sortOrder = cursor.getLong(offset + 5);
        entity.dueDate = cursor.getLong(offset + 6);
        entity.startDate = cursor.getLong(offset + 7);
        entity.createdTime = cursor.getLong(offset + 8);
        entity.modifiedTime = cursor.getLong(offset + 9);
        entity.completedTime = cursor.getLong(offset + 10);
        entity.kind = cursor.getInt(offset + 11);
        entity.level = cursor.getInt(offset + 12);
        entity.flag = cursor.getInt(offset + 13);
        entity.sourceType = cursor.getInt(offset + 14);
        entity.altTitle = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.checkState = cursor.getInt(offset + 16);
        entity.deletedTime = cursor.getLong(offset + 17);
        entity.repeatFlag = cursor.getLong(offset + 18);
        entity.content = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        entity.projectName = cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20);
        entity.desc = cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21);
        entity.projectColor = cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22);
        entity.projectKind = cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23);
        entity.projectSid = cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24);
        // getShort(...) != 0 turns the stored 1 or 0 back into a boolean, and any other non-zero
        // value also reads as true.
        entity.isCompletedFlag = cursor.getShort(offset + 25) != 0;
        entity.isDeleted = cursor.getShort(offset + 26) != 0;
        entity.etag = cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27);
        entity.isArchived = cursor.getShort(offset + 28) != 0;
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Task3 entity, long rowId) {
        // The rowId SQLite returns is ignored because the key is the text _id already held in
        // title. Returning title leaves the entity's key unchanged after insert.
        return entity.title;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Task3 entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.title;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Task3 entity) {
        // Reads title directly, so entity must not be null here. An entity whose title is null
        // counts as having no key.
        return entity.title != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
