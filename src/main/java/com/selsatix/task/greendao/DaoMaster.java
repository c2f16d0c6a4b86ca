package com.selsatix.task.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point for this schema. It holds the database and one DaoConfig per registered DAO, and
 * every session it hands out is built from those configs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The same number is also written out literally in the constructor, in both OpenHelper
     * constructors and in the creation log line. A new schema version means changing all of them
     * together, or the master and the helpers would disagree.
     */
    public static final int SCHEMA_VERSION = 106;

    /**
     * The database is opened through DevOpenHelper. If the file holds an older schema version,
     * every table is dropped and its rows are lost before this session is returned.
     */
    public static DaoSession newDevSession(Context context, String str) {
        return new DaoMaster(new DevOpenHelper(context, str).getWritableDb()).newSession();
    }

    public DaoMaster(SQLiteDatabase sQLiteDatabase) {
        this(new StandardDatabase(sQLiteDatabase));
    }

    /**
     * Every DAO a session should expose must be registered here. A table built by createAllTables
     * whose DAO is not registered has no DaoConfig, so a session cannot reach it. Keep this list,
     * createAllTables and dropAllTables in step.
     */
    public DaoMaster(Database database) {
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
        // The Session identity scope keeps one cached object per primary key inside the session,
        // so loading the same row twice gives back the same instance.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType identityScopeType) {
        return new DaoSession(this.db, identityScopeType, this.daoConfigMap);
    }

    /**
     * The flag goes to every createTable call. True adds IF NOT EXISTS, so tables already present
     * are left alone. False makes the statement fail on a table that exists. Nothing here opens a
     * transaction, so a failure part way through leaves the earlier tables in place.
     */
    public static void createAllTables(Database database, boolean z) {
        BindCalendarAccountDao.createTable(database, z);
        CalendarInfoDao.createTable(database, z);
        TagDao.createTable(database, z);
        TaskSyncedJsonDao.createTable(database, z);
        TagSortTypeDao.createTable(database, z);
        FeaturePromptRecordDao.createTable(database, z);
        ChecklistItemDao.createTable(database, z);
        HabitDao.createTable(database, z);
        RepeatInstanceDao.createTable(database, z);
        PromotionDao.createTable(database, z);
        RepeatInstanceFetchPointDao.createTable(database, z);
        UserPublicProfileDao.createTable(database, z);
        LunarCacheDao.createTable(database, z);
        ReminderDao.createTable(database, z);
        UserDao.createTable(database, z);
        PomodoroDao.createTable(database, z);
        RecentStatisticsDataDao.createTable(database, z);
        CalendarEventDao.createTable(database, z);
        HabitCheckInDao.createTable(database, z);
        TaskSortOrderInDateDao.createTable(database, z);
        SearchHistoryDao.createTable(database, z);
        UserProfileDao.createTable(database, z);
        PomodoroSummaryDao.createTable(database, z);
        SyncStatusDao.createTable(database, z);
        ProjectGroupDao.createTable(database, z);
        ChecklistReminderDao.createTable(database, z);
        PushParamDao.createTable(database, z);
        LocationReminderDao.createTable(database, z);
        CalendarBlockerDao.createTable(database, z);
        CommentDao.createTable(database, z);
        CalendarReminderDao.createTable(database, z);
        HolidayDao.createTable(database, z);
        LimitsDao.createTable(database, z);
        AssignmentDao.createTable(database, z);
        LocationDao.createTable(database, z);
        RankInfoDao.createTable(database, z);
        BetaUserStateDao.createTable(database, z);
        AttachmentDao.createTable(database, z);
        ProjectDao.createTable(database, z);
        Task2Dao.createTable(database, z);
        SectionFoldedStatusDao.createTable(database, z);
        PomodoroConfigDao.createTable(database, z);
        TaskSortOrderInListDao.createTable(database, z);
        HistoricalStatisticsDataDao.createTable(database, z);
        FavLocationDao.createTable(database, z);
        HabitSyncCheckInStampDao.createTable(database, z);
        TaskReminderDao.createTable(database, z);
        TaskDefaultParamDao.createTable(database, z);
        ReferAttachmentDao.createTable(database, z);
        FilterDao.createTable(database, z);
        CalendarSubscribeProfileDao.createTable(database, z);
        WidgetConfigurationDao.createTable(database, z);
        NetTempDataDao.createTable(database, z);
        TaskSortOrderInPriorityDao.createTable(database, z);
        RingtoneDataDao.createTable(database, z);
        DisplayResolveInfoDao.createTable(database, z);
        NotificationDao.createTable(database, z);
        RecentContactDao.createTable(database, z);
    }

    /**
     * With the flag true each statement uses IF EXISTS, so missing tables are skipped. With false,
     * a missing table raises an error and the remaining drops never run.
     */
    public static void dropAllTables(Database database, boolean z) {
        BindCalendarAccountDao.dropTable(database, z);
        CalendarInfoDao.dropTable(database, z);
        TagDao.dropTable(database, z);
        TaskSyncedJsonDao.dropTable(database, z);
        TagSortTypeDao.dropTable(database, z);
        FeaturePromptRecordDao.dropTable(database, z);
        ChecklistItemDao.dropTable(database, z);
        HabitDao.dropTable(database, z);
        RepeatInstanceDao.dropTable(database, z);
        PromotionDao.dropTable(database, z);
        RepeatInstanceFetchPointDao.dropTable(database, z);
        UserPublicProfileDao.dropTable(database, z);
        LunarCacheDao.dropTable(database, z);
        ReminderDao.dropTable(database, z);
        UserDao.dropTable(database, z);
        PomodoroDao.dropTable(database, z);
        RecentStatisticsDataDao.dropTable(database, z);
        CalendarEventDao.dropTable(database, z);
        HabitCheckInDao.dropTable(database, z);
        TaskSortOrderInDateDao.dropTable(database, z);
        SearchHistoryDao.dropTable(database, z);
        UserProfileDao.dropTable(database, z);
        PomodoroSummaryDao.dropTable(database, z);
        SyncStatusDao.dropTable(database, z);
        ProjectGroupDao.dropTable(database, z);
        ChecklistReminderDao.dropTable(database, z);
        PushParamDao.dropTable(database, z);
        LocationReminderDao.dropTable(database, z);
        CalendarBlockerDao.dropTable(database, z);
        CommentDao.dropTable(database, z);
        CalendarReminderDao.dropTable(database, z);
        HolidayDao.dropTable(database, z);
        LimitsDao.dropTable(database, z);
        AssignmentDao.dropTable(database, z);
        LocationDao.dropTable(database, z);
        RankInfoDao.dropTable(database, z);
        BetaUserStateDao.dropTable(database, z);
        AttachmentDao.dropTable(database, z);
        ProjectDao.dropTable(database, z);
        Task2Dao.dropTable(database, z);
        SectionFoldedStatusDao.dropTable(database, z);
        PomodoroConfigDao.dropTable(database, z);
        TaskSortOrderInListDao.dropTable(database, z);
        HistoricalStatisticsDataDao.dropTable(database, z);
        FavLocationDao.dropTable(database, z);
        HabitSyncCheckInStampDao.dropTable(database, z);
        TaskReminderDao.dropTable(database, z);
        TaskDefaultParamDao.dropTable(database, z);
        ReferAttachmentDao.dropTable(database, z);
        FilterDao.dropTable(database, z);
        CalendarSubscribeProfileDao.dropTable(database, z);
        WidgetConfigurationDao.dropTable(database, z);
        NetTempDataDao.dropTable(database, z);
        TaskSortOrderInPriorityDao.dropTable(database, z);
        RingtoneDataDao.dropTable(database, z);
        DisplayResolveInfoDao.dropTable(database, z);
        NotificationDao.dropTable(database, z);
        RecentContactDao.dropTable(database, z);
    }

    /**
     * Base helper that only creates tables on a fresh database. Moving an existing file to a newer
     * version needs an onUpgrade from a subclass.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String str) {
            super(context, str, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, str, cursorFactory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database database) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is enough here because onCreate runs only on a database that has no schema
            // yet.
            DaoMaster.createAllTables(database, false);
        }
    }

    /** Development helper that drops and recreates all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String str) {
            super(context, str);
        }

        public DevOpenHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, str, cursorFactory);
        }

        @Override
        public void onUpgrade(Database database, int i, int i2) {
            Log.i("greenDAO", "Upgrading schema from version " + i + " to " + i2 + " by dropping all tables");
            // True so that tables missing from the older schema do not stop the drop. onCreate
            // then rebuilds every table, empty, at version 106.
            DaoMaster.dropAllTables(database, true);
            onCreate(database);
        }
    }
}
