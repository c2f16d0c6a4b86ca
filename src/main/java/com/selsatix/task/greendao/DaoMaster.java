/*
 * Wires the greenDAO schema together: it registers every entity DAO on a database, opens sessions
 * that share that registry, and creates or drops all tables in one pass. A caller either builds a
 * DaoMaster on an already open database and calls newSession, or uses newDevSession, which opens
 * the database through DevOpenHelper first. The registration list, createAllTables and
 * dropAllTables name the same DAOs in the same order, so a DAO added to one list has to be added
 * to the other two. OpenHelper builds the tables on first open, and DevOpenHelper handles any
 * version change by rebuilding them empty.
 */
package com.selsatix.task.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to the open helpers and to AbstractDaoMaster, so the Android helper compares it with
     * the version stored in the database file; raising it makes DevOpenHelper run onUpgrade, which
     * wipes every table.
     */
    public static final int SCHEMA_VERSION = 106;

    /**
     * Opens the named database writable through DevOpenHelper, so a missing file gets all tables
     * and an older schema version is dropped and rebuilt, then returns a session using the Session
     * identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        return new DaoMaster(new DevOpenHelper(context, name).getWritableDb()).newSession();
    }

    public DaoMaster(SQLiteDatabase sQLiteDatabase) {
        // Wraps the raw platform database in greenDAO's StandardDatabase so the constructor below
        // serves both kinds of caller.
        this(new StandardDatabase(sQLiteDatabase));
    }

    public DaoMaster(Database database) {
        // Each registerDaoClass call adds a DaoConfig for that DAO to daoConfigMap, and every
        // session later builds its DAOs from that map. A DAO that is left off here gets no config
        // and so gets no DAO instance in a session, even though its table may exist.
        super(database, SCHEMA_VERSION);
        registerDaoClass(BindCalendarAccountDao.class);
        registerDaoClass(CalendarInfoDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(TaskSyncedJsonDao.class);
        registerDaoClass(TagSortTypeDao.class);
        registerDaoClass(FeaturePromptRecordDao.class);
        registerDaoClass(ChecklistItemDao.class);
        registerDaoClass(HabitDao.class);
        registerDaoClass(RepeatInstanceDao.class);
        registerDaoClass(PromotionDao.class);
        registerDaoClass(RepeatInstanceFetchPointDao.class);
        registerDaoClass(UserPublicProfileDao.class);
        registerDaoClass(LunarCacheDao.class);
        registerDaoClass(ReminderDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(PomodoroDao.class);
        registerDaoClass(RecentStatisticsDataDao.class);
        registerDaoClass(CalendarEventDao.class);
        registerDaoClass(HabitCheckInDao.class);
        registerDaoClass(TaskSortOrderInDateDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(UserProfileDao.class);
        registerDaoClass(PomodoroSummaryDao.class);
        registerDaoClass(SyncStatusDao.class);
        registerDaoClass(ProjectGroupDao.class);
        registerDaoClass(ChecklistReminderDao.class);
        registerDaoClass(PushParamDao.class);
        registerDaoClass(LocationReminderDao.class);
        registerDaoClass(CalendarBlockerDao.class);
        registerDaoClass(CommentDao.class);
        registerDaoClass(CalendarReminderDao.class);
        registerDaoClass(HolidayDao.class);
        registerDaoClass(LimitsDao.class);
        registerDaoClass(AssignmentDao.class);
        registerDaoClass(LocationDao.class);
        registerDaoClass(RankInfoDao.class);
        registerDaoClass(BetaUserStateDao.class);
        registerDaoClass(AttachmentDao.class);
        registerDaoClass(ProjectDao.class);
        registerDaoClass(Task2Dao.class);
        registerDaoClass(SectionFoldedStatusDao.class);
        registerDaoClass(PomodoroConfigDao.class);
        registerDaoClass(TaskSortOrderInListDao.class);
        registerDaoClass(HistoricalStatisticsDataDao.class);
        registerDaoClass(FavLocationDao.class);
        registerDaoClass(HabitSyncCheckInStampDao.class);
        registerDaoClass(TaskReminderDao.class);
        registerDaoClass(TaskDefaultParamDao.class);
        registerDaoClass(ReferAttachmentDao.class);
        registerDaoClass(FilterDao.class);
        registerDaoClass(CalendarSubscribeProfileDao.class);
        registerDaoClass(WidgetConfigurationDao.class);
        registerDaoClass(NetTempDataDao.class);
        registerDaoClass(TaskSortOrderInPriorityDao.class);
        registerDaoClass(RingtoneDataDao.class);
        registerDaoClass(DisplayResolveInfoDao.class);
        registerDaoClass(NotificationDao.class);
        registerDaoClass(RecentContactDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Uses the Session identity scope, under which greenDAO caches loaded entities per
        // session, so one row read twice through one session yields the same object.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType identityScopeType) {
        // Same as the no-argument form but lets the caller pick the identity scope, for example
        // None to skip entity caching.
        return new DaoSession(this.db, identityScopeType, this.daoConfigMap);
    }

    /**
     * Runs each DAO's CREATE TABLE in turn on the given database. With ifNotExists false, a table
     * that already exists makes execSQL throw and stops the loop partway, leaving the tables after
     * it uncreated. With ifNotExists true, existing tables are skipped and only missing ones are
     * added.
     */
    public static void createAllTables(Database database, boolean ifNotExists) {
        BindCalendarAccountDao.createTable(database, ifNotExists);
        CalendarInfoDao.createTable(database, ifNotExists);
        TagDao.createTable(database, ifNotExists);
        TaskSyncedJsonDao.createTable(database, ifNotExists);
        TagSortTypeDao.createTable(database, ifNotExists);
        FeaturePromptRecordDao.createTable(database, ifNotExists);
        ChecklistItemDao.createTable(database, ifNotExists);
        HabitDao.createTable(database, ifNotExists);
        RepeatInstanceDao.createTable(database, ifNotExists);
        PromotionDao.createTable(database, ifNotExists);
        RepeatInstanceFetchPointDao.createTable(database, ifNotExists);
        UserPublicProfileDao.createTable(database, ifNotExists);
        LunarCacheDao.createTable(database, ifNotExists);
        ReminderDao.createTable(database, ifNotExists);
        UserDao.createTable(database, ifNotExists);
        PomodoroDao.createTable(database, ifNotExists);
        RecentStatisticsDataDao.createTable(database, ifNotExists);
        CalendarEventDao.createTable(database, ifNotExists);
        HabitCheckInDao.createTable(database, ifNotExists);
        TaskSortOrderInDateDao.createTable(database, ifNotExists);
        SearchHistoryDao.createTable(database, ifNotExists);
        UserProfileDao.createTable(database, ifNotExists);
        PomodoroSummaryDao.createTable(database, ifNotExists);
        SyncStatusDao.createTable(database, ifNotExists);
        ProjectGroupDao.createTable(database, ifNotExists);
        ChecklistReminderDao.createTable(database, ifNotExists);
        PushParamDao.createTable(database, ifNotExists);
        LocationReminderDao.createTable(database, ifNotExists);
        CalendarBlockerDao.createTable(database, ifNotExists);
        CommentDao.createTable(database, ifNotExists);
        CalendarReminderDao.createTable(database, ifNotExists);
        HolidayDao.createTable(database, ifNotExists);
        LimitsDao.createTable(database, ifNotExists);
        AssignmentDao.createTable(database, ifNotExists);
        LocationDao.createTable(database, ifNotExists);
        RankInfoDao.createTable(database, ifNotExists);
        BetaUserStateDao.createTable(database, ifNotExists);
        AttachmentDao.createTable(database, ifNotExists);
        ProjectDao.createTable(database, ifNotExists);
        Task2Dao.createTable(database, ifNotExists);
        SectionFoldedStatusDao.createTable(database, ifNotExists);
        PomodoroConfigDao.createTable(database, ifNotExists);
        TaskSortOrderInListDao.createTable(database, ifNotExists);
        HistoricalStatisticsDataDao.createTable(database, ifNotExists);
        FavLocationDao.createTable(database, ifNotExists);
        HabitSyncCheckInStampDao.createTable(database, ifNotExists);
        TaskReminderDao.createTable(database, ifNotExists);
        TaskDefaultParamDao.createTable(database, ifNotExists);
        ReferAttachmentDao.createTable(database, ifNotExists);
        FilterDao.createTable(database, ifNotExists);
        CalendarSubscribeProfileDao.createTable(database, ifNotExists);
        WidgetConfigurationDao.createTable(database, ifNotExists);
        NetTempDataDao.createTable(database, ifNotExists);
        TaskSortOrderInPriorityDao.createTable(database, ifNotExists);
        RingtoneDataDao.createTable(database, ifNotExists);
        DisplayResolveInfoDao.createTable(database, ifNotExists);
        NotificationDao.createTable(database, ifNotExists);
        RecentContactDao.createTable(database, ifNotExists);
    }

    /**
     * Mirrors createAllTables. Passing ifExists true lets the loop get past tables that were never
     * created, for example ones an older schema lacked; with false, the first missing table throws
     * and stops the remaining drops.
     */
    public static void dropAllTables(Database database, boolean ifExists) {
        BindCalendarAccountDao.dropTable(database, ifExists);
        CalendarInfoDao.dropTable(database, ifExists);
        TagDao.dropTable(database, ifExists);
        TaskSyncedJsonDao.dropTable(database, ifExists);
        TagSortTypeDao.dropTable(database, ifExists);
        FeaturePromptRecordDao.dropTable(database, ifExists);
        ChecklistItemDao.dropTable(database, ifExists);
        HabitDao.dropTable(database, ifExists);
        RepeatInstanceDao.dropTable(database, ifExists);
        PromotionDao.dropTable(database, ifExists);
        RepeatInstanceFetchPointDao.dropTable(database, ifExists);
        UserPublicProfileDao.dropTable(database, ifExists);
        LunarCacheDao.dropTable(database, ifExists);
        ReminderDao.dropTable(database, ifExists);
        UserDao.dropTable(database, ifExists);
        PomodoroDao.dropTable(database, ifExists);
        RecentStatisticsDataDao.dropTable(database, ifExists);
        CalendarEventDao.dropTable(database, ifExists);
        HabitCheckInDao.dropTable(database, ifExists);
        TaskSortOrderInDateDao.dropTable(database, ifExists);
        SearchHistoryDao.dropTable(database, ifExists);
        UserProfileDao.dropTable(database, ifExists);
        PomodoroSummaryDao.dropTable(database, ifExists);
        SyncStatusDao.dropTable(database, ifExists);
        ProjectGroupDao.dropTable(database, ifExists);
        ChecklistReminderDao.dropTable(database, ifExists);
        PushParamDao.dropTable(database, ifExists);
        LocationReminderDao.dropTable(database, ifExists);
        CalendarBlockerDao.dropTable(database, ifExists);
        CommentDao.dropTable(database, ifExists);
        CalendarReminderDao.dropTable(database, ifExists);
        HolidayDao.dropTable(database, ifExists);
        LimitsDao.dropTable(database, ifExists);
        AssignmentDao.dropTable(database, ifExists);
        LocationDao.dropTable(database, ifExists);
        RankInfoDao.dropTable(database, ifExists);
        BetaUserStateDao.dropTable(database, ifExists);
        AttachmentDao.dropTable(database, ifExists);
        ProjectDao.dropTable(database, ifExists);
        Task2Dao.dropTable(database, ifExists);
        SectionFoldedStatusDao.dropTable(database, ifExists);
        PomodoroConfigDao.dropTable(database, ifExists);
        TaskSortOrderInListDao.dropTable(database, ifExists);
        HistoricalStatisticsDataDao.dropTable(database, ifExists);
        FavLocationDao.dropTable(database, ifExists);
        HabitSyncCheckInStampDao.dropTable(database, ifExists);
        TaskReminderDao.dropTable(database, ifExists);
        TaskDefaultParamDao.dropTable(database, ifExists);
        ReferAttachmentDao.dropTable(database, ifExists);
        FilterDao.dropTable(database, ifExists);
        CalendarSubscribeProfileDao.dropTable(database, ifExists);
        WidgetConfigurationDao.dropTable(database, ifExists);
        NetTempDataDao.dropTable(database, ifExists);
        TaskSortOrderInPriorityDao.dropTable(database, ifExists);
        RingtoneDataDao.dropTable(database, ifExists);
        DisplayResolveInfoDao.dropTable(database, ifExists);
        NotificationDao.dropTable(database, ifExists);
        RecentContactDao.dropTable(database, ifExists);
    }

    /**
     * Ties the platform open helper to SCHEMA_VERSION and supplies the table creation for a fresh
     * database; upgrade handling is left to subclasses such as DevOpenHelper.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database database) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Plain CREATE is enough here because onCreate runs on a new database with no tables
            // yet, and DevOpenHelper calls it only after dropping them all.
            DaoMaster.createAllTables(database, false);
        }
    }

    /** Development helper that drops and recreates all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory);
        }

        @Override
        public void onUpgrade(Database database, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop has to run before onCreate, because onCreate issues CREATE without IF NOT
            // EXISTS and would throw on the first table still present.
            DaoMaster.dropAllTables(database, true);
            onCreate(database);
        }
    }
}
