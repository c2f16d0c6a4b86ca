/*
 * Gives one database session its own set of greenDAO data-access objects, one per stored entity
 * type, sharing a single Database. The constructor runs three passes in a fixed order. First it
 * clones each template DaoConfig from the supplied map and attaches an identity scope of the
 * requested type. Then it builds each DAO on its cloned config, passing this session. Finally it
 * registers each DAO under an entity class. After construction the fields never change: callers
 * reach a DAO through its getter, or through the session's entity-level methods, which find the
 * DAO by the entity's class. clear() empties every identity scope at once.
 */
package com.selsatix.task.greendao;

import com.selsatix.task.data.Assignment2;
import com.selsatix.task.data.Attachment2;
import com.selsatix.task.data.Attachment3;
import com.selsatix.task.data.BetaUserState;
import com.selsatix.task.data.CalendarBlocker;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.CalendarReminder;
import com.selsatix.task.data.CalendarSubscribeProfile;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.ChecklistReminder;
import com.selsatix.task.data.Comment;
import com.selsatix.task.data.DailyStats;
import com.selsatix.task.data.DateRangeEntity;
import com.selsatix.task.data.DateRecord;
import com.selsatix.task.data.FavLocation;
import com.selsatix.task.data.FeaturePromptRecord;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Holiday;
import com.selsatix.task.data.HabitSyncCheckInStamp;
import com.selsatix.task.data.ItemSnapshot;
import com.selsatix.task.data.JsonRecord;
import com.selsatix.task.data.Limits;
import com.selsatix.task.data.Location;
import com.selsatix.task.data.LocationReminder;
import com.selsatix.task.data.LunarCache;
import com.selsatix.task.data.PomodoroConfig;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.Promotion2;
import com.selsatix.task.data.PushParam;
import com.selsatix.task.data.RankInfo;
import com.selsatix.task.data.RecentStatisticsData;
import com.selsatix.task.data.Reminder2;
import com.selsatix.task.data.ReminderRecord;
import com.selsatix.task.data.ReminderRecord2;
import com.selsatix.task.data.RepeatInstanceFetchPoint;
import com.selsatix.task.data.SortConfig;
import com.selsatix.task.data.SyncRecord;
import com.selsatix.task.data.SyncStatus;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.Task3;
import com.selsatix.task.data.TaskBrief;
import com.selsatix.task.data.TaskDefaultParam;
import com.selsatix.task.data.TaskItem;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.data.TaskSortOrderIdentity;
import com.selsatix.task.data.TaskSortOrderInDate;
import com.selsatix.task.data.TaskSortOrderInList;
import com.selsatix.task.data.TaskSortOrderInProject;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.network.sync.model.BindCalendarAccount;
import com.selsatix.task.network.sync.model.CalendarInfo;
import com.selsatix.task.selection.Tag2;
import com.selsatix.task.send.ShareModel.Ringtone2;
import com.selsatix.task.send.ShareModel.ShareTarget;
import com.selsatix.task.share.data.Notification;
import com.selsatix.task.share.data.RecentContact;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity together with its config for a database session.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the template configs, one per DAO type. Each holds the identity scope
     * that its DAO reads and writes. The same object is also reached from clear(), which is why
     * the session keeps the config as well as the DAO. All are final and set only in the
     * constructor.
     */
    private final DaoConfig bindCalendarAccountDaoConfig;
    private final DaoConfig calendarInfoDaoConfig;
    private final DaoConfig tagDaoConfig;
    /**
     * Copy of the TaskSyncedJsonDao entry. Its identity scope backs the DAO that the constructor
     * registers for TaskSortOrderIdentity.
     */
    private final DaoConfig taskSyncedJsonDaoConfig;
    private final DaoConfig tagSortTypeDaoConfig;
    private final DaoConfig featurePromptRecordDaoConfig;
    private final DaoConfig checklistItemDaoConfig;
    private final DaoConfig habitDaoConfig;
    private final DaoConfig repeatInstanceDaoConfig;
    private final DaoConfig promotionDaoConfig;
    private final DaoConfig repeatInstanceFetchPointDaoConfig;
    private final DaoConfig userPublicProfileDaoConfig;
    private final DaoConfig lunarCacheDaoConfig;
    private final DaoConfig reminderDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig pomodoroDaoConfig;
    private final DaoConfig recentStatisticsDataDaoConfig;
    private final DaoConfig calendarEventDaoConfig;
    private final DaoConfig habitCheckInDaoConfig;
    private final DaoConfig taskSortOrderInDateDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig userProfileDaoConfig;
    private final DaoConfig pomodoroSummaryDaoConfig;
    private final DaoConfig syncStatusDaoConfig;
    private final DaoConfig projectGroupDaoConfig;
    private final DaoConfig checklistReminderDaoConfig;
    private final DaoConfig pushParamDaoConfig;
    private final DaoConfig locationReminderDaoConfig;
    private final DaoConfig calendarBlockerDaoConfig;
    private final DaoConfig commentDaoConfig;
    private final DaoConfig calendarReminderDaoConfig;
    private final DaoConfig holidayDaoConfig;
    private final DaoConfig limitsDaoConfig;
    private final DaoConfig assignmentDaoConfig;
    private final DaoConfig locationDaoConfig;
    private final DaoConfig rankInfoDaoConfig;
    private final DaoConfig betaUserStateDaoConfig;
    private final DaoConfig attachmentDaoConfig;
    private final DaoConfig projectDaoConfig;
    /**
     * Copy of the Task2Dao entry. Its scope caches Task2 rows loaded through task2Dao during this
     * session.
     */
    private final DaoConfig task2DaoConfig;
    private final DaoConfig sectionFoldedStatusDaoConfig;
    private final DaoConfig pomodoroConfigDaoConfig;
    private final DaoConfig taskSortOrderInListDaoConfig;
    private final DaoConfig historicalStatisticsDataDaoConfig;
    private final DaoConfig favLocationDaoConfig;
    private final DaoConfig habitSyncCheckInStampDaoConfig;
    private final DaoConfig taskReminderDaoConfig;
    private final DaoConfig taskDefaultParamDaoConfig;
    private final DaoConfig referAttachmentDaoConfig;
    private final DaoConfig filterDaoConfig;
    private final DaoConfig calendarSubscribeProfileDaoConfig;
    private final DaoConfig widgetConfigurationDaoConfig;
    private final DaoConfig netTempDataDaoConfig;
    private final DaoConfig taskSortOrderInPriorityDaoConfig;
    private final DaoConfig ringtoneDataDaoConfig;
    private final DaoConfig displayResolveInfoDaoConfig;
    private final DaoConfig notificationDaoConfig;
    private final DaoConfig recentContactDaoConfig;

    /**
     * One DAO instance per type, built once in the constructor on the matching config above and
     * this session. Every caller of a getter, and every session-level call for the registered
     * entity class, shares the same instance and so the same identity scope.
     */
    private final BindCalendarAccountDao bindCalendarAccountDao;
    private final CalendarInfoDao calendarInfoDao;
    private final TagDao tagDao;
    private final TaskSyncedJsonDao taskSyncedJsonDao;
    private final TagSortTypeDao tagSortTypeDao;
    private final FeaturePromptRecordDao featurePromptRecordDao;
    private final ChecklistItemDao checklistItemDao;
    private final HabitDao habitDao;
    private final RepeatInstanceDao repeatInstanceDao;
    private final PromotionDao promotionDao;
    private final RepeatInstanceFetchPointDao repeatInstanceFetchPointDao;
    private final UserPublicProfileDao userPublicProfileDao;
    private final LunarCacheDao lunarCacheDao;
    private final ReminderDao reminderDao;
    private final UserDao userDao;
    private final PomodoroDao pomodoroDao;
    private final RecentStatisticsDataDao recentStatisticsDataDao;
    private final CalendarEventDao calendarEventDao;
    private final HabitCheckInDao habitCheckInDao;
    private final TaskSortOrderInDateDao taskSortOrderInDateDao;
    private final SearchHistoryDao searchHistoryDao;
    private final UserProfileDao userProfileDao;
    private final PomodoroSummaryDao pomodoroSummaryDao;
    private final SyncStatusDao syncStatusDao;
    private final ProjectGroupDao projectGroupDao;
    private final ChecklistReminderDao checklistReminderDao;
    private final PushParamDao pushParamDao;
    private final LocationReminderDao locationReminderDao;
    private final CalendarBlockerDao calendarBlockerDao;
    private final CommentDao commentDao;
    private final CalendarReminderDao calendarReminderDao;
    private final HolidayDao holidayDao;
    private final LimitsDao limitsDao;
    private final AssignmentDao assignmentDao;
    private final LocationDao locationDao;
    private final RankInfoDao rankInfoDao;
    private final BetaUserStateDao betaUserStateDao;
    private final AttachmentDao attachmentDao;
    private final ProjectDao projectDao;
    /**
     * Registered for Task2.class, so session.insert(task2) and getTask2Dao().insert(task2) act
     * through this one object.
     */
    private final Task2Dao task2Dao;
    private final SectionFoldedStatusDao sectionFoldedStatusDao;
    private final PomodoroConfigDao pomodoroConfigDao;
    private final TaskSortOrderInListDao taskSortOrderInListDao;
    private final HistoricalStatisticsDataDao historicalStatisticsDataDao;
    private final FavLocationDao favLocationDao;
    private final HabitSyncCheckInStampDao habitSyncCheckInStampDao;
    private final TaskReminderDao taskReminderDao;
    private final TaskDefaultParamDao taskDefaultParamDao;
    private final ReferAttachmentDao referAttachmentDao;
    private final FilterDao filterDao;
    private final CalendarSubscribeProfileDao calendarSubscribeProfileDao;
    private final WidgetConfigurationDao widgetConfigurationDao;
    private final NetTempDataDao netTempDataDao;
    private final TaskSortOrderInPriorityDao taskSortOrderInPriorityDao;
    private final RingtoneDataDao ringtoneDataDao;
    private final DisplayResolveInfoDao displayResolveInfoDao;
    private final NotificationDao notificationDao;
    private final RecentContactDao recentContactDao;

    /**
     * The map must hold an entry for every DAO class read below. A missing key makes get return
     * null, and the following clone() then throws NullPointerException, so no session is created.
     * The same type value applies to every DAO in the session, so one session cannot mix cached
     * and uncached DAOs.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The superclass keeps db for the DAOs and sets up the entity-to-DAO map that registerDao
        // fills at the end of this constructor. Java also requires this call to come first.
        super(db);

        // The map entry is a shared template, so it is cloned first. initIdentityScope then
        // attaches a scope to this session's copy only, and two sessions built from the same map
        // do not share cached entities through the template.
        bindCalendarAccountDaoConfig = daoConfigMap.get(BindCalendarAccountDao.class).clone();
        // With IdentityScopeType.Session, entities loaded by key are cached, and a repeat load of
        // that key in this session returns the same object. With IdentityScopeType.None no cache
        // is attached.
        bindCalendarAccountDaoConfig.initIdentityScope(type);

        calendarInfoDaoConfig = daoConfigMap.get(CalendarInfoDao.class).clone();
        calendarInfoDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        // Same clone-then-scope pattern as above. This config ends up behind the DAO registered
        // for TaskSortOrderIdentity, not for a class named after the DAO.
        taskSyncedJsonDaoConfig = daoConfigMap.get(TaskSyncedJsonDao.class).clone();
        taskSyncedJsonDaoConfig.initIdentityScope(type);

        tagSortTypeDaoConfig = daoConfigMap.get(TagSortTypeDao.class).clone();
        tagSortTypeDaoConfig.initIdentityScope(type);

        featurePromptRecordDaoConfig = daoConfigMap.get(FeaturePromptRecordDao.class).clone();
        featurePromptRecordDaoConfig.initIdentityScope(type);

        checklistItemDaoConfig = daoConfigMap.get(ChecklistItemDao.class).clone();
        checklistItemDaoConfig.initIdentityScope(type);

        habitDaoConfig = daoConfigMap.get(HabitDao.class).clone();
        habitDaoConfig.initIdentityScope(type);

        repeatInstanceDaoConfig = daoConfigMap.get(RepeatInstanceDao.class).clone();
        repeatInstanceDaoConfig.initIdentityScope(type);

        promotionDaoConfig = daoConfigMap.get(PromotionDao.class).clone();
        promotionDaoConfig.initIdentityScope(type);

        // The entry is looked up by the DAO class, not by the entity class.
        // RepeatInstanceFetchPointDao.class is the key here, and the entity class only matters at
        // registration below.
        repeatInstanceFetchPointDaoConfig = daoConfigMap.get(RepeatInstanceFetchPointDao.class).clone();
        repeatInstanceFetchPointDaoConfig.initIdentityScope(type);

        userPublicProfileDaoConfig = daoConfigMap.get(UserPublicProfileDao.class).clone();
        userPublicProfileDaoConfig.initIdentityScope(type);

        lunarCacheDaoConfig = daoConfigMap.get(LunarCacheDao.class).clone();
        lunarCacheDaoConfig.initIdentityScope(type);

        reminderDaoConfig = daoConfigMap.get(ReminderDao.class).clone();
        reminderDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        pomodoroDaoConfig = daoConfigMap.get(PomodoroDao.class).clone();
        pomodoroDaoConfig.initIdentityScope(type);

        recentStatisticsDataDaoConfig = daoConfigMap.get(RecentStatisticsDataDao.class).clone();
        recentStatisticsDataDaoConfig.initIdentityScope(type);

        calendarEventDaoConfig = daoConfigMap.get(CalendarEventDao.class).clone();
        calendarEventDaoConfig.initIdentityScope(type);

        habitCheckInDaoConfig = daoConfigMap.get(HabitCheckInDao.class).clone();
        habitCheckInDaoConfig.initIdentityScope(type);

        taskSortOrderInDateDaoConfig = daoConfigMap.get(TaskSortOrderInDateDao.class).clone();
        taskSortOrderInDateDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        userProfileDaoConfig = daoConfigMap.get(UserProfileDao.class).clone();
        userProfileDaoConfig.initIdentityScope(type);

        pomodoroSummaryDaoConfig = daoConfigMap.get(PomodoroSummaryDao.class).clone();
        pomodoroSummaryDaoConfig.initIdentityScope(type);

        syncStatusDaoConfig = daoConfigMap.get(SyncStatusDao.class).clone();
        syncStatusDaoConfig.initIdentityScope(type);

        projectGroupDaoConfig = daoConfigMap.get(ProjectGroupDao.class).clone();
        projectGroupDaoConfig.initIdentityScope(type);

        checklistReminderDaoConfig = daoConfigMap.get(ChecklistReminderDao.class).clone();
        checklistReminderDaoConfig.initIdentityScope(type);

        pushParamDaoConfig = daoConfigMap.get(PushParamDao.class).clone();
        pushParamDaoConfig.initIdentityScope(type);

        locationReminderDaoConfig = daoConfigMap.get(LocationReminderDao.class).clone();
        locationReminderDaoConfig.initIdentityScope(type);

        calendarBlockerDaoConfig = daoConfigMap.get(CalendarBlockerDao.class).clone();
        calendarBlockerDaoConfig.initIdentityScope(type);

        commentDaoConfig = daoConfigMap.get(CommentDao.class).clone();
        commentDaoConfig.initIdentityScope(type);

        calendarReminderDaoConfig = daoConfigMap.get(CalendarReminderDao.class).clone();
        calendarReminderDaoConfig.initIdentityScope(type);

        holidayDaoConfig = daoConfigMap.get(HolidayDao.class).clone();
        holidayDaoConfig.initIdentityScope(type);

        limitsDaoConfig = daoConfigMap.get(LimitsDao.class).clone();
        limitsDaoConfig.initIdentityScope(type);

        assignmentDaoConfig = daoConfigMap.get(AssignmentDao.class).clone();
        assignmentDaoConfig.initIdentityScope(type);

        locationDaoConfig = daoConfigMap.get(LocationDao.class).clone();
        locationDaoConfig.initIdentityScope(type);

        rankInfoDaoConfig = daoConfigMap.get(RankInfoDao.class).clone();
        rankInfoDaoConfig.initIdentityScope(type);

        betaUserStateDaoConfig = daoConfigMap.get(BetaUserStateDao.class).clone();
        betaUserStateDaoConfig.initIdentityScope(type);

        attachmentDaoConfig = daoConfigMap.get(AttachmentDao.class).clone();
        attachmentDaoConfig.initIdentityScope(type);

        projectDaoConfig = daoConfigMap.get(ProjectDao.class).clone();
        projectDaoConfig.initIdentityScope(type);

        // Task2Dao's config follows the same two steps. If either step is removed, task2Dao is
        // built on an unscoped template shared with other sessions.
        task2DaoConfig = daoConfigMap.get(Task2Dao.class).clone();
        task2DaoConfig.initIdentityScope(type);

        sectionFoldedStatusDaoConfig = daoConfigMap.get(SectionFoldedStatusDao.class).clone();
        sectionFoldedStatusDaoConfig.initIdentityScope(type);

        pomodoroConfigDaoConfig = daoConfigMap.get(PomodoroConfigDao.class).clone();
        pomodoroConfigDaoConfig.initIdentityScope(type);

        taskSortOrderInListDaoConfig = daoConfigMap.get(TaskSortOrderInListDao.class).clone();
        taskSortOrderInListDaoConfig.initIdentityScope(type);

        historicalStatisticsDataDaoConfig = daoConfigMap.get(HistoricalStatisticsDataDao.class).clone();
        historicalStatisticsDataDaoConfig.initIdentityScope(type);

        favLocationDaoConfig = daoConfigMap.get(FavLocationDao.class).clone();
        favLocationDaoConfig.initIdentityScope(type);

        habitSyncCheckInStampDaoConfig = daoConfigMap.get(HabitSyncCheckInStampDao.class).clone();
        habitSyncCheckInStampDaoConfig.initIdentityScope(type);

        taskReminderDaoConfig = daoConfigMap.get(TaskReminderDao.class).clone();
        taskReminderDaoConfig.initIdentityScope(type);

        taskDefaultParamDaoConfig = daoConfigMap.get(TaskDefaultParamDao.class).clone();
        taskDefaultParamDaoConfig.initIdentityScope(type);

        referAttachmentDaoConfig = daoConfigMap.get(ReferAttachmentDao.class).clone();
        referAttachmentDaoConfig.initIdentityScope(type);

        filterDaoConfig = daoConfigMap.get(FilterDao.class).clone();
        filterDaoConfig.initIdentityScope(type);

        calendarSubscribeProfileDaoConfig = daoConfigMap.get(CalendarSubscribeProfileDao.class).clone();
        calendarSubscribeProfileDaoConfig.initIdentityScope(type);

        widgetConfigurationDaoConfig = daoConfigMap.get(WidgetConfigurationDao.class).clone();
        widgetConfigurationDaoConfig.initIdentityScope(type);

        netTempDataDaoConfig = daoConfigMap.get(NetTempDataDao.class).clone();
        netTempDataDaoConfig.initIdentityScope(type);

        taskSortOrderInPriorityDaoConfig = daoConfigMap.get(TaskSortOrderInPriorityDao.class).clone();
        taskSortOrderInPriorityDaoConfig.initIdentityScope(type);

        ringtoneDataDaoConfig = daoConfigMap.get(RingtoneDataDao.class).clone();
        ringtoneDataDaoConfig.initIdentityScope(type);

        displayResolveInfoDaoConfig = daoConfigMap.get(DisplayResolveInfoDao.class).clone();
        displayResolveInfoDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        // Last config. Every config is cloned and scoped before the first DAO below is built, so
        // no DAO starts without its scope.
        recentContactDaoConfig = daoConfigMap.get(RecentContactDao.class).clone();
        recentContactDaoConfig.initIdentityScope(type);

        // Each DAO takes its cloned config, and its scope, at construction, plus this session for
        // access back to other DAOs. Reordering so that a DAO is built before its config is
        // assigned does not compile, because a blank final field cannot be read before assignment.
        bindCalendarAccountDao = new BindCalendarAccountDao(bindCalendarAccountDaoConfig, this);
        calendarInfoDao = new CalendarInfoDao(calendarInfoDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        // Built on the TaskSyncedJsonDao config. This instance is the one registered for
        // TaskSortOrderIdentity below.
        taskSyncedJsonDao = new TaskSyncedJsonDao(taskSyncedJsonDaoConfig, this);
        tagSortTypeDao = new TagSortTypeDao(tagSortTypeDaoConfig, this);
        featurePromptRecordDao = new FeaturePromptRecordDao(featurePromptRecordDaoConfig, this);
        checklistItemDao = new ChecklistItemDao(checklistItemDaoConfig, this);
        habitDao = new HabitDao(habitDaoConfig, this);
        repeatInstanceDao = new RepeatInstanceDao(repeatInstanceDaoConfig, this);
        promotionDao = new PromotionDao(promotionDaoConfig, this);
        repeatInstanceFetchPointDao = new RepeatInstanceFetchPointDao(repeatInstanceFetchPointDaoConfig, this);
        userPublicProfileDao = new UserPublicProfileDao(userPublicProfileDaoConfig, this);
        lunarCacheDao = new LunarCacheDao(lunarCacheDaoConfig, this);
        reminderDao = new ReminderDao(reminderDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        pomodoroDao = new PomodoroDao(pomodoroDaoConfig, this);
        recentStatisticsDataDao = new RecentStatisticsDataDao(recentStatisticsDataDaoConfig, this);
        calendarEventDao = new CalendarEventDao(calendarEventDaoConfig, this);
        habitCheckInDao = new HabitCheckInDao(habitCheckInDaoConfig, this);
        taskSortOrderInDateDao = new TaskSortOrderInDateDao(taskSortOrderInDateDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        userProfileDao = new UserProfileDao(userProfileDaoConfig, this);
        pomodoroSummaryDao = new PomodoroSummaryDao(pomodoroSummaryDaoConfig, this);
        syncStatusDao = new SyncStatusDao(syncStatusDaoConfig, this);
        projectGroupDao = new ProjectGroupDao(projectGroupDaoConfig, this);
        checklistReminderDao = new ChecklistReminderDao(checklistReminderDaoConfig, this);
        pushParamDao = new PushParamDao(pushParamDaoConfig, this);
        locationReminderDao = new LocationReminderDao(locationReminderDaoConfig, this);
        calendarBlockerDao = new CalendarBlockerDao(calendarBlockerDaoConfig, this);
        commentDao = new CommentDao(commentDaoConfig, this);
        calendarReminderDao = new CalendarReminderDao(calendarReminderDaoConfig, this);
        holidayDao = new HolidayDao(holidayDaoConfig, this);
        limitsDao = new LimitsDao(limitsDaoConfig, this);
        assignmentDao = new AssignmentDao(assignmentDaoConfig, this);
        locationDao = new LocationDao(locationDaoConfig, this);
        rankInfoDao = new RankInfoDao(rankInfoDaoConfig, this);
        betaUserStateDao = new BetaUserStateDao(betaUserStateDaoConfig, this);
        attachmentDao = new AttachmentDao(attachmentDaoConfig, this);
        projectDao = new ProjectDao(projectDaoConfig, this);
        // Task2Dao is built like the rest. Its config was scoped in the first pass, so entity
        // caching for Task2 is active from its first query.
        task2Dao = new Task2Dao(task2DaoConfig, this);
        sectionFoldedStatusDao = new SectionFoldedStatusDao(sectionFoldedStatusDaoConfig, this);
        pomodoroConfigDao = new PomodoroConfigDao(pomodoroConfigDaoConfig, this);
        taskSortOrderInListDao = new TaskSortOrderInListDao(taskSortOrderInListDaoConfig, this);
        historicalStatisticsDataDao = new HistoricalStatisticsDataDao(historicalStatisticsDataDaoConfig, this);
        favLocationDao = new FavLocationDao(favLocationDaoConfig, this);
        habitSyncCheckInStampDao = new HabitSyncCheckInStampDao(habitSyncCheckInStampDaoConfig, this);
        taskReminderDao = new TaskReminderDao(taskReminderDaoConfig, this);
        taskDefaultParamDao = new TaskDefaultParamDao(taskDefaultParamDaoConfig, this);
        referAttachmentDao = new ReferAttachmentDao(referAttachmentDaoConfig, this);
        filterDao = new FilterDao(filterDaoConfig, this);
        calendarSubscribeProfileDao = new CalendarSubscribeProfileDao(calendarSubscribeProfileDaoConfig, this);
        widgetConfigurationDao = new WidgetConfigurationDao(widgetConfigurationDaoConfig, this);
        netTempDataDao = new NetTempDataDao(netTempDataDaoConfig, this);
        taskSortOrderInPriorityDao = new TaskSortOrderInPriorityDao(taskSortOrderInPriorityDaoConfig, this);
        ringtoneDataDao = new RingtoneDataDao(ringtoneDataDaoConfig, this);
        displayResolveInfoDao = new DisplayResolveInfoDao(displayResolveInfoDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        // Last DAO. All DAO fields are set before registration starts, so registerDao never
        // receives a null DAO.
        recentContactDao = new RecentContactDao(recentContactDaoConfig, this);

        // Registration maps an entity class to a DAO inside AbstractDaoSession. Session-level
        // calls such as insert(entity) look up entity.getClass() in that map, so the key is the
        // exact runtime class. Each entity class appears once in this list, so no later call
        // replaces an earlier mapping.
        registerDao(BindCalendarAccount.class, bindCalendarAccountDao);
        registerDao(CalendarInfo.class, calendarInfoDao);
        registerDao(Tag2.class, tagDao);
        // The key is TaskSortOrderIdentity. Tracing session.insert(x) with x a
        // TaskSortOrderIdentity: getDao(TaskSortOrderIdentity.class) returns taskSyncedJsonDao,
        // and that DAO performs the insert.
        registerDao(TaskSortOrderIdentity.class, taskSyncedJsonDao);
        // DateRecord objects passed to session-level methods go to tagSortTypeDao. Check the class
        // passed here, not the DAO's field name, when tracing where an entity is stored.
        registerDao(DateRecord.class, tagSortTypeDao);
        registerDao(FeaturePromptRecord.class, featurePromptRecordDao);
        registerDao(ChecklistItem2.class, checklistItemDao);
        // TaskItem routes to habitDao. Any call that looks up TaskItem.class reaches this DAO.
        registerDao(TaskItem.class, habitDao);
        registerDao(DateRangeEntity.class, repeatInstanceDao);
        registerDao(Promotion2.class, promotionDao);
        registerDao(RepeatInstanceFetchPoint.class, repeatInstanceFetchPointDao);
        // Attachment3 routes to userPublicProfileDao, and Attachment2 routes to attachmentDao
        // further down. The two classes stay apart because lookup is by exact class.
        registerDao(Attachment3.class, userPublicProfileDao);
        registerDao(LunarCache.class, lunarCacheDao);
        registerDao(Reminder2.class, reminderDao);
        // Task3 routes to userDao, while Task2 routes to task2Dao below. Each class resolves to
        // one DAO.
        registerDao(Task3.class, userDao);
        registerDao(ReminderRecord.class, pomodoroDao);
        registerDao(RecentStatisticsData.class, recentStatisticsDataDao);
        registerDao(CalendarEvent.class, calendarEventDao);
        // TaskBrief routes to habitCheckInDao through this key.
        registerDao(TaskBrief.class, habitCheckInDao);
        registerDao(TaskSortOrderInDate.class, taskSortOrderInDateDao);
        registerDao(ReminderRecord2.class, searchHistoryDao);
        registerDao(UserProfile.class, userProfileDao);
        // ItemSnapshot routes to pomodoroSummaryDao through this key.
        registerDao(ItemSnapshot.class, pomodoroSummaryDao);
        registerDao(SyncStatus.class, syncStatusDao);
        registerDao(ProjectGroup2.class, projectGroupDao);
        registerDao(ChecklistReminder.class, checklistReminderDao);
        registerDao(PushParam.class, pushParamDao);
        registerDao(LocationReminder.class, locationReminderDao);
        registerDao(CalendarBlocker.class, calendarBlockerDao);
        registerDao(Comment.class, commentDao);
        registerDao(CalendarReminder.class, calendarReminderDao);
        registerDao(Holiday.class, holidayDao);
        registerDao(Limits.class, limitsDao);
        registerDao(Assignment2.class, assignmentDao);
        registerDao(Location.class, locationDao);
        registerDao(RankInfo.class, rankInfoDao);
        registerDao(BetaUserState.class, betaUserStateDao);
        registerDao(Attachment2.class, attachmentDao);
        registerDao(Project.class, projectDao);
        // Task2 routes to task2Dao. A subclass of Task2 would not match this key, because lookup
        // uses getClass().
        registerDao(Task2.class, task2Dao);
        registerDao(SortConfig.class, sectionFoldedStatusDao);
        registerDao(PomodoroConfig.class, pomodoroConfigDao);
        registerDao(TaskSortOrderInList.class, taskSortOrderInListDao);
        // DailyStats routes to historicalStatisticsDataDao through this key.
        registerDao(DailyStats.class, historicalStatisticsDataDao);
        registerDao(FavLocation.class, favLocationDao);
        registerDao(HabitSyncCheckInStamp.class, habitSyncCheckInStampDao);
        registerDao(TaskReminderItem.class, taskReminderDao);
        registerDao(TaskDefaultParam.class, taskDefaultParamDao);
        // SyncRecord routes to referAttachmentDao through this key.
        registerDao(SyncRecord.class, referAttachmentDao);
        registerDao(Filter2.class, filterDao);
        registerDao(CalendarSubscribeProfile.class, calendarSubscribeProfileDao);
        registerDao(WidgetConfig.class, widgetConfigurationDao);
        registerDao(JsonRecord.class, netTempDataDao);
        // TaskSortOrderInProject routes to taskSortOrderInPriorityDao through this key.
        registerDao(TaskSortOrderInProject.class, taskSortOrderInPriorityDao);
        registerDao(Ringtone2.class, ringtoneDataDao);
        // ShareTarget routes to displayResolveInfoDao through this key.
        registerDao(ShareTarget.class, displayResolveInfoDao);
        registerDao(Notification.class, notificationDao);
        // Last registration. After the constructor returns, the registry is complete, and no
        // method in this class adds to it.
        registerDao(RecentContact.class, recentContactDao);
    }
    
    /**
     * Empties the identity scope of every config, and so of every DAO in this session, at once.
     * Entities already held by callers keep their field values. The next load by key reads the row
     * from the database again and yields a new object. This is useful after data changes outside
     * these DAOs, for example raw SQL, so later reads see those changes. The list must name every
     * config field. A config left out keeps serving cached objects after clear().
     */
    public void clear() {
        // Order does not matter here, because each scope is cleared on its own and no scope
        // depends on another.
        bindCalendarAccountDaoConfig.clearIdentityScope();
        calendarInfoDaoConfig.clearIdentityScope();
        tagDaoConfig.clearIdentityScope();
        taskSyncedJsonDaoConfig.clearIdentityScope();
        tagSortTypeDaoConfig.clearIdentityScope();
        featurePromptRecordDaoConfig.clearIdentityScope();
        checklistItemDaoConfig.clearIdentityScope();
        habitDaoConfig.clearIdentityScope();
        repeatInstanceDaoConfig.clearIdentityScope();
        promotionDaoConfig.clearIdentityScope();
        repeatInstanceFetchPointDaoConfig.clearIdentityScope();
        userPublicProfileDaoConfig.clearIdentityScope();
        lunarCacheDaoConfig.clearIdentityScope();
        reminderDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        pomodoroDaoConfig.clearIdentityScope();
        recentStatisticsDataDaoConfig.clearIdentityScope();
        calendarEventDaoConfig.clearIdentityScope();
        habitCheckInDaoConfig.clearIdentityScope();
        taskSortOrderInDateDaoConfig.clearIdentityScope();
        searchHistoryDaoConfig.clearIdentityScope();
        userProfileDaoConfig.clearIdentityScope();
        pomodoroSummaryDaoConfig.clearIdentityScope();
        syncStatusDaoConfig.clearIdentityScope();
        projectGroupDaoConfig.clearIdentityScope();
        checklistReminderDaoConfig.clearIdentityScope();
        pushParamDaoConfig.clearIdentityScope();
        locationReminderDaoConfig.clearIdentityScope();
        calendarBlockerDaoConfig.clearIdentityScope();
        commentDaoConfig.clearIdentityScope();
        calendarReminderDaoConfig.clearIdentityScope();
        holidayDaoConfig.clearIdentityScope();
        limitsDaoConfig.clearIdentityScope();
        assignmentDaoConfig.clearIdentityScope();
        locationDaoConfig.clearIdentityScope();
        rankInfoDaoConfig.clearIdentityScope();
        betaUserStateDaoConfig.clearIdentityScope();
        attachmentDaoConfig.clearIdentityScope();
        projectDaoConfig.clearIdentityScope();
        // Clearing Task2's scope means a later task2Dao load by key builds a new Task2 object
        // instead of returning the cached one.
        task2DaoConfig.clearIdentityScope();
        sectionFoldedStatusDaoConfig.clearIdentityScope();
        pomodoroConfigDaoConfig.clearIdentityScope();
        taskSortOrderInListDaoConfig.clearIdentityScope();
        historicalStatisticsDataDaoConfig.clearIdentityScope();
        favLocationDaoConfig.clearIdentityScope();
        habitSyncCheckInStampDaoConfig.clearIdentityScope();
        taskReminderDaoConfig.clearIdentityScope();
        taskDefaultParamDaoConfig.clearIdentityScope();
        referAttachmentDaoConfig.clearIdentityScope();
        filterDaoConfig.clearIdentityScope();
        calendarSubscribeProfileDaoConfig.clearIdentityScope();
        widgetConfigurationDaoConfig.clearIdentityScope();
        netTempDataDaoConfig.clearIdentityScope();
        taskSortOrderInPriorityDaoConfig.clearIdentityScope();
        ringtoneDataDaoConfig.clearIdentityScope();
        displayResolveInfoDaoConfig.clearIdentityScope();
        notificationDaoConfig.clearIdentityScope();
        // Last scope. It mirrors the last config set in the constructor, so the two lists stay in
        // step.
        recentContactDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor. Repeated calls return the same
     * instance, which shares one identity scope. This DAO is the one registered for
     * BindCalendarAccount.
     */
    public BindCalendarAccountDao getBindCalendarAccountDao() {
        return bindCalendarAccountDao;
    }

    /**
     * Returns the DAO registered for CalendarInfo.
     */
    public CalendarInfoDao getCalendarInfoDao() {
        return calendarInfoDao;
    }

    /**
     * Returns the DAO registered for Tag2.
     */
    public TagDao getTagDao() {
        return tagDao;
    }

    /**
     * Returns the DAO that session-level calls use for TaskSortOrderIdentity entities.
     */
    public TaskSyncedJsonDao getTaskSyncedJsonDao() {
        return taskSyncedJsonDao;
    }

    /**
     * Returns the DAO that session-level calls use for DateRecord entities.
     */
    public TagSortTypeDao getTagSortTypeDao() {
        return tagSortTypeDao;
    }

    public FeaturePromptRecordDao getFeaturePromptRecordDao() {
        return featurePromptRecordDao;
    }

    /**
     * Returns the DAO registered for ChecklistItem2.
     */
    public ChecklistItemDao getChecklistItemDao() {
        return checklistItemDao;
    }

    /**
     * Returns the DAO that session-level calls use for TaskItem entities.
     */
    public HabitDao getHabitDao() {
        return habitDao;
    }

    /**
     * Returns the DAO that session-level calls use for DateRangeEntity entities.
     */
    public RepeatInstanceDao getRepeatInstanceDao() {
        return repeatInstanceDao;
    }

    public PromotionDao getPromotionDao() {
        return promotionDao;
    }

    public RepeatInstanceFetchPointDao getRepeatInstanceFetchPointDao() {
        return repeatInstanceFetchPointDao;
    }

    /**
     * Returns the DAO that session-level calls use for Attachment3 entities.
     */
    public UserPublicProfileDao getUserPublicProfileDao() {
        return userPublicProfileDao;
    }

    public LunarCacheDao getLunarCacheDao() {
        return lunarCacheDao;
    }

    public ReminderDao getReminderDao() {
        return reminderDao;
    }

    /**
     * Returns the DAO that session-level calls use for Task3 entities.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    /**
     * Returns the DAO that session-level calls use for ReminderRecord entities.
     */
    public PomodoroDao getPomodoroDao() {
        return pomodoroDao;
    }

    public RecentStatisticsDataDao getRecentStatisticsDataDao() {
        return recentStatisticsDataDao;
    }

    public CalendarEventDao getCalendarEventDao() {
        return calendarEventDao;
    }

    /**
     * Returns the DAO that session-level calls use for TaskBrief entities.
     */
    public HabitCheckInDao getHabitCheckInDao() {
        return habitCheckInDao;
    }

    public TaskSortOrderInDateDao getTaskSortOrderInDateDao() {
        return taskSortOrderInDateDao;
    }

    /**
     * Returns the DAO that session-level calls use for ReminderRecord2 entities.
     */
    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public UserProfileDao getUserProfileDao() {
        return userProfileDao;
    }

    /**
     * Returns the DAO that session-level calls use for ItemSnapshot entities.
     */
    public PomodoroSummaryDao getPomodoroSummaryDao() {
        return pomodoroSummaryDao;
    }

    public SyncStatusDao getSyncStatusDao() {
        return syncStatusDao;
    }

    public ProjectGroupDao getProjectGroupDao() {
        return projectGroupDao;
    }

    public ChecklistReminderDao getChecklistReminderDao() {
        return checklistReminderDao;
    }

    public PushParamDao getPushParamDao() {
        return pushParamDao;
    }

    public LocationReminderDao getLocationReminderDao() {
        return locationReminderDao;
    }

    public CalendarBlockerDao getCalendarBlockerDao() {
        return calendarBlockerDao;
    }

    public CommentDao getCommentDao() {
        return commentDao;
    }

    public CalendarReminderDao getCalendarReminderDao() {
        return calendarReminderDao;
    }

    public HolidayDao getHolidayDao() {
        return holidayDao;
    }

    public LimitsDao getLimitsDao() {
        return limitsDao;
    }

    public AssignmentDao getAssignmentDao() {
        return assignmentDao;
    }

    public LocationDao getLocationDao() {
        return locationDao;
    }

    public RankInfoDao getRankInfoDao() {
        return rankInfoDao;
    }

    public BetaUserStateDao getBetaUserStateDao() {
        return betaUserStateDao;
    }

    /**
     * Returns the DAO registered for Attachment2, distinct from the one that handles Attachment3.
     */
    public AttachmentDao getAttachmentDao() {
        return attachmentDao;
    }

    public ProjectDao getProjectDao() {
        return projectDao;
    }

    /**
     * Returns the DAO registered for Task2, distinct from the one that handles Task3.
     */
    public Task2Dao getTask2Dao() {
        return task2Dao;
    }

    /**
     * Returns the DAO that session-level calls use for SortConfig entities.
     */
    public SectionFoldedStatusDao getSectionFoldedStatusDao() {
        return sectionFoldedStatusDao;
    }

    public PomodoroConfigDao getPomodoroConfigDao() {
        return pomodoroConfigDao;
    }

    public TaskSortOrderInListDao getTaskSortOrderInListDao() {
        return taskSortOrderInListDao;
    }

    /**
     * Returns the DAO that session-level calls use for DailyStats entities.
     */
    public HistoricalStatisticsDataDao getHistoricalStatisticsDataDao() {
        return historicalStatisticsDataDao;
    }

    public FavLocationDao getFavLocationDao() {
        return favLocationDao;
    }

    public HabitSyncCheckInStampDao getHabitSyncCheckInStampDao() {
        return habitSyncCheckInStampDao;
    }

    public TaskReminderDao getTaskReminderDao() {
        return taskReminderDao;
    }

    public TaskDefaultParamDao getTaskDefaultParamDao() {
        return taskDefaultParamDao;
    }

    /**
     * Returns the DAO that session-level calls use for SyncRecord entities.
     */
    public ReferAttachmentDao getReferAttachmentDao() {
        return referAttachmentDao;
    }

    public FilterDao getFilterDao() {
        return filterDao;
    }

    public CalendarSubscribeProfileDao getCalendarSubscribeProfileDao() {
        return calendarSubscribeProfileDao;
    }

    /**
     * Returns the DAO registered for WidgetConfig.
     */
    public WidgetConfigurationDao getWidgetConfigurationDao() {
        return widgetConfigurationDao;
    }

    /**
     * Returns the DAO that session-level calls use for JsonRecord entities.
     */
    public NetTempDataDao getNetTempDataDao() {
        return netTempDataDao;
    }

    /**
     * Returns the DAO that session-level calls use for TaskSortOrderInProject entities.
     */
    public TaskSortOrderInPriorityDao getTaskSortOrderInPriorityDao() {
        return taskSortOrderInPriorityDao;
    }

    /**
     * Returns the DAO registered for Ringtone2.
     */
    public RingtoneDataDao getRingtoneDataDao() {
        return ringtoneDataDao;
    }

    /**
     * Returns the DAO that session-level calls use for ShareTarget entities.
     */
    public DisplayResolveInfoDao getDisplayResolveInfoDao() {
        return displayResolveInfoDao;
    }

    /**
     * Returns the DAO registered for Notification.
     */
    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    /**
     * Returns the DAO registered for RecentContact. Like every getter here, it never returns null
     * once the constructor has finished.
     */
    public RecentContactDao getRecentContactDao() {
        return recentContactDao;
    }

}
