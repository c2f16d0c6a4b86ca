/*
 * Maps Task2 entities to and from rows of the SQLite table "Tasks2" for greenDAO, and can also
 * load each task together with its project through a join. On writes, a bindValues method copies
 * every field into a prepared statement in a fixed order. On reads, readEntity copies the same
 * fields out of a cursor, starting at a given column offset. Each field's ordinal in Properties,
 * its column position in createTable, its bind index minus one and its cursor offset must all stay
 * equal. The join path (getSelectDeep, loadCurrentDeep, loadDeep, queryDeep) needs the DaoSession
 * passed to the two-argument constructor, because it fetches the project DAO from that session.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.converter.ExDateConverter;
import com.selsatix.task.data.converter.KindConverter;
import com.selsatix.task.data.converter.TagsConverter;
import com.selsatix.task.selection.TagParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "Tasks2".
*/
public class Task2Dao extends AbstractDao<Task2, Long> {

    /**
     * Table name used by greenDAO's generic SQL. getSelectDeep and the DDL strings spell "Tasks2"
     * literally, so a rename must change those strings too.
     */
    public static final String TABLENAME = "Tasks2";

    /**
     * Properties of entity Task2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, property name, primary-key flag and column
         * name. The ordinal is the column's position in createTable and its cursor offset, and it
         * is one less than its bind index. For example, Title has ordinal 9, is bound at index 10
         * and is read at offset + 9. Id is the only primary key and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property AttendId = new Property(2, String.class, "attendId", false, "ATTEND_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property ProjectId = new Property(4, Long.class, "projectId", false, "PROJECT_ID");
        public final static Property ProjectSid = new Property(5, String.class, "projectSid", false, "PROJECT_SID");
        public final static Property SortOrder = new Property(6, Long.class, "sortOrder", false, "SORT_ORDER");
        public final static Property TaskStatus = new Property(7, int.class, "taskStatus", false, "TASK_STATUS");
        public final static Property CompletedTime = new Property(8, Date.class, "completedTime", false, "COMPLETED_TIME");
        public final static Property Title = new Property(9, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        public final static Property DueDate = new Property(11, Date.class, "dueDate", false, "DUE_DATE");
        public final static Property ServerDueDate = new Property(12, Date.class, "serverDueDate", false, "SERVER_DUE_DATE");
        /**
         * Several column names here are mixed case (RepeatFirstDate, repeatFlag, createdTime,
         * isAllDay). Raw SQL must quote them exactly as written in createTable.
         */
        public final static Property RepeatFirstDate = new Property(13, Date.class, "repeatFirstDate", false, "RepeatFirstDate");
        public final static Property Reminder = new Property(14, String.class, "reminder", false, "REMINDER");
        public final static Property RepeatFlag = new Property(15, String.class, "repeatFlag", false, "repeatFlag");
        public final static Property RepeatTaskId = new Property(16, String.class, "repeatTaskId", false, "repeatTaskId");
        public final static Property UserCount = new Property(17, int.class, "userCount", false, "USER_COUNT");
        public final static Property Priority = new Property(18, Integer.class, "priority", false, "PRIORITY");
        public final static Property CreatedTime = new Property(19, Date.class, "createdTime", false, "createdTime");
        public final static Property ModifiedTime = new Property(20, Date.class, "modifiedTime", false, "modifiedTime");
        public final static Property Etag = new Property(21, String.class, "etag", false, "ETAG");
        /**
         * Deleted and Status are stored in columns with a leading underscore ("_deleted",
         * "_status"), not in columns named after the properties.
         */
        public final static Property Deleted = new Property(22, Integer.class, "deleted", false, "_deleted");
        public final static Property Status = new Property(23, Integer.class, "status", false, "_status");
        public final static Property PriorContent = new Property(24, String.class, "priorContent", false, "PRIOR_CONTENT");
        public final static Property PriorTitle = new Property(25, String.class, "priorTitle", false, "PRIOR_TITLE");
        public final static Property Kind = new Property(26, String.class, "kind", false, "KIND");
        public final static Property TimeZone = new Property(27, String.class, "timeZone", false, "TIME_ZONE");
        public final static Property RepeatReminderTime = new Property(28, Date.class, "repeatReminderTime", false, "REPEAT_REMINDER_TIME");
        public final static Property RepeatFrom = new Property(29, String.class, "repeatFrom", false, "repeatFrom");
        public final static Property HasAttachment = new Property(30, boolean.class, "hasAttachment", false, "HAS_ATTACHMENT");
        public final static Property Tags = new Property(31, String.class, "tags", false, "TAGS");
        public final static Property CommentCount = new Property(32, int.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property Assignee = new Property(33, long.class, "assignee", false, "ASSIGNEE");
        public final static Property IsAllDay = new Property(34, boolean.class, "isAllDay", false, "isAllDay");
        public final static Property Desc = new Property(35, String.class, "desc", false, "DESC");
        public final static Property Progress = new Property(36, Integer.class, "progress", false, "PROGRESS");
        public final static Property StartDate = new Property(37, Date.class, "startDate", false, "START_DATE");
        public final static Property ServerStartDate = new Property(38, Date.class, "serverStartDate", false, "SERVER_START_DATE");
        public final static Property Creator = new Property(39, long.class, "creator", false, "CREATOR");
        public final static Property CompletedUserId = new Property(40, long.class, "completedUserId", false, "COMPLETED_USER_ID");
        /**
         * The property name snoozeRemindTime differs from its column "reminder_time". Hand-written
         * WHERE clauses must use the column name.
         */
        public final static Property SnoozeRemindTime = new Property(41, Date.class, "snoozeRemindTime", false, "reminder_time");
        public final static Property ExDate = new Property(42, String.class, "exDate", false, "EX_DATE");
    }

    private final KindConverter kindConverter = new KindConverter();
    private final TagsConverter tagsConverter = new TagsConverter();
    /**
     * readEntity uses this instance to turn the EX_DATE text back into a set. bindValues writes
     * that text through the static ExDateConverter.toExDateString instead.
     */
    private final ExDateConverter exDateConverter = new ExDateConverter();

    /**
     * Stays null when the one-argument constructor is used. attachEntity then hands null to each
     * entity, and the join methods fail on daoSession.getProjectDao().
     */
    private DaoSession daoSession;

    /**
     * Cached SELECT ... FROM ... LEFT JOIN prefix, built lazily on the first getSelectDeep call
     * and reused afterwards.
     */
    private String selectDeep;


    public Task2Dao(DaoConfig config) {
        super(config);
    }
    
    public Task2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "Tasks2" (...),
        // so it is a no-op when the table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the bind indexes.
        // Primitive-typed fields (taskStatus, userCount, hasAttachment, commentCount, assignee,
        // isAllDay, creator, completedUserId) get NOT NULL columns. Dates are INTEGER epoch
        // milliseconds, and sets are TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"Tasks2\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"ATTEND_ID\" TEXT," + // 2: attendId
                "\"USER_ID\" TEXT," + // 3: userId
                "\"PROJECT_ID\" INTEGER," + // 4: projectId
                "\"PROJECT_SID\" TEXT," + // 5: projectSid
                "\"SORT_ORDER\" INTEGER," + // 6: sortOrder
                "\"TASK_STATUS\" INTEGER NOT NULL ," + // 7: taskStatus
                "\"COMPLETED_TIME\" INTEGER," + // 8: completedTime
                "\"TITLE\" TEXT," + // 9: title
                "\"CONTENT\" TEXT," + // 10: content
                "\"DUE_DATE\" INTEGER," + // 11: dueDate
                "\"SERVER_DUE_DATE\" INTEGER," + // 12: serverDueDate
                "\"RepeatFirstDate\" INTEGER," + // 13: repeatFirstDate
                "\"REMINDER\" TEXT," + // 14: reminder
                "\"repeatFlag\" TEXT," + // 15: repeatFlag
                "\"repeatTaskId\" TEXT," + // 16: repeatTaskId
                "\"USER_COUNT\" INTEGER NOT NULL ," + // 17: userCount
                "\"PRIORITY\" INTEGER," + // 18: priority
                "\"createdTime\" INTEGER," + // 19: createdTime
                "\"modifiedTime\" INTEGER," + // 20: modifiedTime
                "\"ETAG\" TEXT," + // 21: etag
                "\"_deleted\" INTEGER," + // 22: deleted
                "\"_status\" INTEGER," + // 23: status
                "\"PRIOR_CONTENT\" TEXT," + // 24: priorContent
                "\"PRIOR_TITLE\" TEXT," + // 25: priorTitle
                "\"KIND\" TEXT," + // 26: kind
                "\"TIME_ZONE\" TEXT," + // 27: timeZone
                "\"REPEAT_REMINDER_TIME\" INTEGER," + // 28: repeatReminderTime
                "\"repeatFrom\" TEXT," + // 29: repeatFrom
                "\"HAS_ATTACHMENT\" INTEGER NOT NULL ," + // 30: hasAttachment
                "\"TAGS\" TEXT," + // 31: tags
                "\"COMMENT_COUNT\" INTEGER NOT NULL ," + // 32: commentCount
                "\"ASSIGNEE\" INTEGER NOT NULL ," + // 33: assignee
                "\"isAllDay\" INTEGER NOT NULL ," + // 34: isAllDay
                "\"DESC\" TEXT," + // 35: desc
                "\"PROGRESS\" INTEGER," + // 36: progress
                "\"START_DATE\" INTEGER," + // 37: startDate
                "\"SERVER_START_DATE\" INTEGER," + // 38: serverStartDate
                "\"CREATOR\" INTEGER NOT NULL ," + // 39: creator
                "\"COMPLETED_USER_ID\" INTEGER NOT NULL ," + // 40: completedUserId
                "\"reminder_time\" INTEGER," + // 41: snoozeRemindTime
                "\"EX_DATE\" TEXT);"); // 42: exDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail rather than do nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Tasks2\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Task2 entity) {
        // Statements are reused across entities. Clearing resets every parameter to NULL, so a
        // field skipped below for being null is stored as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT value.
        // updateKeyAfterInsert then copies that value back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String attendId = entity.getAttendId();
        if (attendId != null) {
            stmt.bindString(3, attendId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        Long projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindLong(5, projectId);
        }
 
        String projectSid = entity.getProjectSid();
        if (projectSid != null) {
            stmt.bindString(6, projectSid);
        }
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(7, sortOrder);
        }
        // taskStatus is a primitive and its column is NOT NULL, so it is bound without a null
        // check. The same holds for every unconditional bindLong in this method.
        stmt.bindLong(8, entity.getTaskStatus());
 
        Date completedTime = entity.getCompletedTime();
        if (completedTime != null) {
            // Dates are stored as milliseconds since the epoch. readEntity rebuilds them with new
            // Date(long), so the precision is milliseconds.
            stmt.bindLong(9, completedTime.getTime());
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        Date dueDate = entity.getDueDate();
        if (dueDate != null) {
            stmt.bindLong(12, dueDate.getTime());
        }
 
        Date serverDueDate = entity.getServerDueDate();
        if (serverDueDate != null) {
            stmt.bindLong(13, serverDueDate.getTime());
        }
 
        Date repeatFirstDate = entity.getRepeatFirstDate();
        if (repeatFirstDate != null) {
            stmt.bindLong(14, repeatFirstDate.getTime());
        }
 
        String reminder = entity.getReminder();
        if (reminder != null) {
            stmt.bindString(15, reminder);
        }
 
        String repeatFlag = entity.getRepeatFlag();
        if (repeatFlag != null) {
            stmt.bindString(16, repeatFlag);
        }
 
        String repeatTaskId = entity.getRepeatTaskId();
        if (repeatTaskId != null) {
            stmt.bindString(17, repeatTaskId);
        }
        stmt.bindLong(18, entity.getUserCount());
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(19, priority);
        }
 
        Date createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            stmt.bindLong(20, createdTime.getTime());
        }
 
        Date modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(21, modifiedTime.getTime());
        }
 
        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(22, etag);
        }
 
        Integer deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(23, deleted);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(24, status);
        }
 
        String priorContent = entity.getPriorContent();
        if (priorContent != null) {
            stmt.bindString(25, priorContent);
        }
 
        String priorTitle = entity.getPriorTitle();
        if (priorTitle != null) {
            stmt.bindString(26, priorTitle);
        }
 
        Constants.TaskKind kind = entity.getKind();
        if (kind != null) {
            // The enum is stored by its constant name. readEntity turns it back through
            // Constants.TaskKind.fromString, so renaming a constant changes how existing rows are
            // read.
            stmt.bindString(27, kind.name());
        }
 
        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(28, timeZone);
        }
 
        Date repeatReminderTime = entity.getRepeatReminderTime();
        if (repeatReminderTime != null) {
            stmt.bindLong(29, repeatReminderTime.getTime());
        }
 
        String repeatFrom = entity.getRepeatFrom();
        if (repeatFrom != null) {
            stmt.bindString(30, repeatFrom);
        }
        // Booleans are stored as 1 or 0. readEntity treats any nonzero value as true.
        stmt.bindLong(31, entity.hasAttachment() ? 1L: 0L);
 
        Set<String> tags = entity.getTags();
        if (tags != null) {
            // Tags are written as one string through TagParser.tagsToJson and read back with
            // TagParser.parseTagsFromJson, so those two formats have to agree.
            stmt.bindString(32, TagParser.tagsToJson(tags));
        }
        // commentCount, assignee and isAllDay are all primitives, so each is written even when it
        // holds its default value of 0 or false.
        stmt.bindLong(33, entity.getCommentCount());
        stmt.bindLong(34, entity.getAssignee());
        stmt.bindLong(35, entity.getIsAllDay() ? 1L: 0L);
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(36, desc);
        }
 
        Integer progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(37, progress);
        }
 
        Date startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindLong(38, startDate.getTime());
        }
 
        Date serverStartDate = entity.getServerStartDate();
        if (serverStartDate != null) {
            stmt.bindLong(39, serverStartDate.getTime());
        }
        stmt.bindLong(40, entity.getCreator());
        stmt.bindLong(41, entity.getCompletedUserId());
 
        Date snoozeRemindTime = entity.getSnoozeRemindTime();
        if (snoozeRemindTime != null) {
            stmt.bindLong(42, snoozeRemindTime.getTime());
        }
 
        Set<String> exDate = entity.getExDate();
        if (exDate != null) {
            // exDate is written as one string. A null set leaves EX_DATE as NULL, which readEntity
            // returns as a null set rather than an empty one.
            stmt.bindString(43, ExDateConverter.toExDateString(exDate));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Task2 entity) {
        // Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement. Both
        // overloads must be edited together, or writes made through different statement types will
        // disagree.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String attendId = entity.getAttendId();
        if (attendId != null) {
            stmt.bindString(3, attendId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        Long projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindLong(5, projectId);
        }
 
        String projectSid = entity.getProjectSid();
        if (projectSid != null) {
            stmt.bindString(6, projectSid);
        }
 
        Long sortOrder = entity.getSortOrder();
        if (sortOrder != null) {
            stmt.bindLong(7, sortOrder);
        }
        stmt.bindLong(8, entity.getTaskStatus());
 
        Date completedTime = entity.getCompletedTime();
        if (completedTime != null) {
            stmt.bindLong(9, completedTime.getTime());
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        Date dueDate = entity.getDueDate();
        if (dueDate != null) {
            stmt.bindLong(12, dueDate.getTime());
        }
 
        Date serverDueDate = entity.getServerDueDate();
        if (serverDueDate != null) {
            stmt.bindLong(13, serverDueDate.getTime());
        }
 
        Date repeatFirstDate = entity.getRepeatFirstDate();
        if (repeatFirstDate != null) {
            stmt.bindLong(14, repeatFirstDate.getTime());
        }
 
        String reminder = entity.getReminder();
        if (reminder != null) {
            stmt.bindString(15, reminder);
        }
 
        String repeatFlag = entity.getRepeatFlag();
        if (repeatFlag != null) {
            stmt.bindString(16, repeatFlag);
        }
 
        String repeatTaskId = entity.getRepeatTaskId();
        if (repeatTaskId != null) {
            stmt.bindString(17, repeatTaskId);
        }
        stmt.bindLong(18, entity.getUserCount());
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(19, priority);
        }
 
        Date createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            stmt.bindLong(20, createdTime.getTime());
        }
 
        Date modifiedTime = entity.getModifiedTime();
        if (modifiedTime != null) {
            stmt.bindLong(21, modifiedTime.getTime());
        }
 
        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(22, etag);
        }
 
        Integer deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(23, deleted);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(24, status);
        }
 
        String priorContent = entity.getPriorContent();
        if (priorContent != null) {
            stmt.bindString(25, priorContent);
        }
 
        String priorTitle = entity.getPriorTitle();
        if (priorTitle != null) {
            stmt.bindString(26, priorTitle);
        }
 
        Constants.TaskKind kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(27, kind.name());
        }
 
        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(28, timeZone);
        }
 
        Date repeatReminderTime = entity.getRepeatReminderTime();
        if (repeatReminderTime != null) {
            stmt.bindLong(29, repeatReminderTime.getTime());
        }
 
        String repeatFrom = entity.getRepeatFrom();
        if (repeatFrom != null) {
            stmt.bindString(30, repeatFrom);
        }
        stmt.bindLong(31, entity.hasAttachment() ? 1L: 0L);
 
        Set<String> tags = entity.getTags();
        if (tags != null) {
            // Same tag encoding as the other overload: TagParser.tagsToJson on write,
            // TagParser.parseTagsFromJson on read.
            stmt.bindString(32, TagParser.tagsToJson(tags));
        }
        stmt.bindLong(33, entity.getCommentCount());
        stmt.bindLong(34, entity.getAssignee());
        stmt.bindLong(35, entity.getIsAllDay() ? 1L: 0L);
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(36, desc);
        }
 
        Integer progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(37, progress);
        }
 
        Date startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindLong(38, startDate.getTime());
        }
 
        Date serverStartDate = entity.getServerStartDate();
        if (serverStartDate != null) {
            stmt.bindLong(39, serverStartDate.getTime());
        }
        stmt.bindLong(40, entity.getCreator());
        stmt.bindLong(41, entity.getCompletedUserId());
 
        Date snoozeRemindTime = entity.getSnoozeRemindTime();
        if (snoozeRemindTime != null) {
            stmt.bindLong(42, snoozeRemindTime.getTime());
        }
 
        Set<String> exDate = entity.getExDate();
        if (exDate != null) {
            stmt.bindString(43, ExDateConverter.toExDateString(exDate));
        }
    }

    @Override
    protected final void attachEntity(Task2 entity) {
        super.attachEntity(entity);
        // Runs after the base class attaches the entity, and hands it the session this DAO was
        // built with.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block, so a joined row just needs the
        // right offset. A NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Task2 readEntity(Cursor cursor, int offset) {
        // Builds the entity through its all-fields constructor, reading column offset + n for the
        // property with ordinal n. Nullable columns are checked with isNull first, so NULL gives
        // null rather than 0. NOT NULL columns are read directly. Kind, tags and exDate pass
        // through their decoders. loadCurrentDeep calls this with offset 0 for the task's columns.
        Task2 entity = new Task2(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // attendId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // projectId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // projectSid
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // sortOrder
            cursor.getInt(offset + 7), // taskStatus
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // completedTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // title
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // dueDate
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)), // serverDueDate
            cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)), // repeatFirstDate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // reminder
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // repeatFlag
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // repeatTaskId
            cursor.getInt(offset + 17), // userCount
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // priority
            cursor.isNull(offset + 19) ? null : new Date(cursor.getLong(offset + 19)), // createdTime
            cursor.isNull(offset + 20) ? null : new Date(cursor.getLong(offset + 20)), // modifiedTime
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // etag
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // deleted
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // status
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // priorContent
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // priorTitle
            cursor.isNull(offset + 26) ? null : Constants.TaskKind.fromString(cursor.getString(offset + 26)), // kind
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // timeZone
            cursor.isNull(offset + 28) ? null : new Date(cursor.getLong(offset + 28)), // repeatReminderTime
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // repeatFrom
            cursor.getShort(offset + 30) != 0, // hasAttachment
            cursor.isNull(offset + 31) ? null : TagParser.parseTagsFromJson(cursor.getString(offset + 31)), // tags
            cursor.getInt(offset + 32), // commentCount
            cursor.getLong(offset + 33), // assignee
            cursor.getShort(offset + 34) != 0, // isAllDay
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // desc
            cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // progress
            cursor.isNull(offset + 37) ? null : new Date(cursor.getLong(offset + 37)), // startDate
            cursor.isNull(offset + 38) ? null : new Date(cursor.getLong(offset + 38)), // serverStartDate
            cursor.getLong(offset + 39), // creator
            cursor.getLong(offset + 40), // completedUserId
            cursor.isNull(offset + 41) ? null : new Date(cursor.getLong(offset + 41)), // snoozeRemindTime
            cursor.isNull(offset + 42) ? null : exDateConverter.convertToEntityProperty(cursor.getString(offset + 42)) // exDate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Task2 entity, int offset) {
        // Refreshes an existing entity in place from the same column layout used by the
        // constructor-based readEntity. Any new column must be added to both methods and to both
        // bindValues overloads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAttendId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProjectId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setProjectSid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSortOrder(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        // Read without an isNull check because TASK_STATUS is NOT NULL, so a 0 here is a real
        // stored value.
        entity.setTaskStatus(cursor.getInt(offset + 7));
        entity.setCompletedTime(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDueDate(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setServerDueDate(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
        entity.setRepeatFirstDate(cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)));
        entity.setReminder(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRepeatFlag(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRepeatTaskId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUserCount(cursor.getInt(offset + 17));
        entity.setPriority(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setCreatedTime(cursor.isNull(offset + 19) ? null : new Date(cursor.getLong(offset + 19)));
        entity.setModifiedTime(cursor.isNull(offset + 20) ? null : new Date(cursor.getLong(offset + 20)));
        entity.setEtag(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDeleted(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setStatus(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setPriorContent(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setPriorTitle(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // Same decoding of the KIND name as in the constructor-based read, so an updated and a
        // freshly loaded entity get the same kind.
        entity.setKind(cursor.isNull(offset + 26) ? null : Constants.TaskKind.fromString(cursor.getString(offset + 26)));
        entity.setTimeZone(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setRepeatReminderTime(cursor.isNull(offset + 28) ? null : new Date(cursor.getLong(offset + 28)));
        entity.setRepeatFrom(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // getShort(...) != 0 turns the stored 1/0 back into a boolean.
        entity.setHasAttachment(cursor.getShort(offset + 30) != 0);
        entity.setTags(cursor.isNull(offset + 31) ? null : TagParser.parseTagsFromJson(cursor.getString(offset + 31)));
        entity.setCommentCount(cursor.getInt(offset + 32));
        entity.setAssignee(cursor.getLong(offset + 33));
        entity.setIsAllDay(cursor.getShort(offset + 34) != 0);
        entity.setDesc(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setProgress(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setStartDate(cursor.isNull(offset + 37) ? null : new Date(cursor.getLong(offset + 37)));
        entity.setServerStartDate(cursor.isNull(offset + 38) ? null : new Date(cursor.getLong(offset + 38)));
        entity.setCreator(cursor.getLong(offset + 39));
        entity.setCompletedUserId(cursor.getLong(offset + 40));
        entity.setSnoozeRemindTime(cursor.isNull(offset + 41) ? null : new Date(cursor.getLong(offset + 41)));
        // A NULL EX_DATE gives a null set. Any stored text, including an empty string, goes
        // through the converter.
        entity.setExDate(cursor.isNull(offset + 42) ? null : exDateConverter.convertToEntityProperty(cursor.getString(offset + 42)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Task2 entity, long rowId) {
        // rowId is the value SQLite produced for the insert. Because _id is an INTEGER PRIMARY
        // KEY, it equals the new row's _id, so the entity learns its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Task2 entity) {
        // Unlike hasKey, this accepts a null entity and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Task2 entity) {
        // Expects a non-null entity. A task counts as persisted as soon as its id is non-null,
        // whether or not a matching row exists.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh and update Task2 rows in place through
        // readEntity(Cursor, Task2, int).
        return true;
    }
    
    /** Internal query to resolve the tasks of a project. */
    public List<Task2> _queryProject_Tasks(Long projectId) {
        // The query is built once under the DAO's lock and shared by all callers afterwards.
        synchronized (this) {
            if (project_TasksQuery == null) {
                QueryBuilder<Task2> queryBuilder = queryBuilder();
                // eq(null) only creates a placeholder for parameter 0, which is filled for each
                // call below.
                queryBuilder.where(Properties.ProjectId.eq((Object)null));
                project_TasksQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a per-thread copy, so setting the parameter on it does not change
        // a query that another thread is running.
        Query<Task2> query = project_TasksQuery.forCurrentThread();
        // A null projectId produces PROJECT_ID = NULL in SQL, which matches no rows, so the call
        // returns an empty list.
        query.setParameter(0, projectId);
        return query.list();
    }

    /**
     * Shared template for _queryProject_Tasks. It is null until the first call.
     */
    private Query<Task2> project_TasksQuery;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Task columns come first under alias T, then project columns under T0.
            // loadCurrentDeep relies on this order to find the project block at offset
            // getAllColumns().length.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getProjectDao().getAllColumns());
            builder.append(" FROM Tasks2 T");
            // A LEFT JOIN keeps tasks with no PROJECT_ID or no matching project. For those rows
            // the T0 columns are NULL.
            builder.append(" LEFT JOIN PROJECT T0 ON T.\"PROJECT_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Task2 loadCurrentDeep(Cursor cursor, boolean lock) {
        // The task occupies the first columns of the joined row, so it is read at offset 0. lock
        // tells loadCurrent whether to take the identity-scope lock itself.
        Task2 entity = loadCurrent(cursor, 0, lock);
        // With the 43 task columns, the project's columns start at cursor index 43.
        int offset = getAllColumns().length;

        // Reads the project from the T0 block of the same row through the project DAO, then stores
        // it on the task.
        entity.setProject(loadCurrentOther(daoSession.getProjectDao(), cursor, offset));

        return entity;    
    }

    public Task2 loadDeep(Long key) {
        // The single-column WHERE built below only works for a one-column primary key, which this
        // table has (_id).
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key equality for alias T, which matches the single key argument
        // passed as keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes string arguments, so the numeric key is passed as text. For example, key
        // 42 becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result means no task has that id, and the method returns null rather than
            // throwing.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // More than one row for one key is treated as an error. The message reports the
                // actual row count.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock = true because this is a single load, with no outer loop already holding
            // the identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Task2 objects. */
    public List<Task2> loadAllDeepFromCursor(Cursor cursor) {
        // Pre-sizes the list and the identity scope to the cursor's row count. An empty cursor
        // skips the loop and returns an empty list without taking the lock.
        int count = cursor.getCount();
        List<Task2> list = new ArrayList<Task2>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                // The identity scope stays locked across the whole loop, so each loadCurrentDeep
                // below is told not to lock again.
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    // Each pass reads one joined row into a task with its project attached. The
                    // cursor stays open, and the caller closes it.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally, so a failure in the middle of the rows does not leave the
                // identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Task2> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Wraps loadAllDeepFromCursor and closes the cursor in finally, including when reading
            // a row throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Task2> queryDeep(String where, String... selectionArg) {
        // where is appended unchanged after the join prefix, so it must start with a clause such
        // as WHERE and refer to task columns through the T alias. For example: queryDeep("WHERE
        // T.\"SID\"=?", sid). Values should go in selectionArg rather than being concatenated into
        // where.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
