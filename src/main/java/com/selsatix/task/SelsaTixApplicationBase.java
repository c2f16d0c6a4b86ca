package com.selsatix.task;

import android.app.Application;
import android.content.Intent;

import com.selsatix.task.activity.background.AutoSyncJobSchedulerCompat;
import com.selsatix.task.common.analytics.AnalyticsDispatcher;
import com.selsatix.task.common.analytics.AnalyticsListener;
import com.selsatix.task.common.analytics.EventListener;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task3;
import com.selsatix.task.duedate.ActionNames;
import com.selsatix.task.duedate.GetStartHelper;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.TaskProvider;
import com.selsatix.task.greendao.DaoMaster;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.profile.AsyncTaskRunner;
import com.selsatix.task.promotion.SyncTask;
import com.selsatix.task.promotion.UserStateManager;
import com.selsatix.task.send.ShareHelper;
import com.selsatix.task.push.PushManager;
import com.selsatix.task.receiver.ReceiverUtils;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.BindCalendarRepository;
import com.selsatix.task.service.CalendarEventService;
import com.selsatix.task.service.ChecklistItemService;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.SyncOperationHandler;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.service.UserSettingsService;
import com.selsatix.task.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The application object: one per process, created by Android from the manifest. It opens the
 * database and hands out the services, the current account and the analytics dispatcher to the
 * code that has no Context of its own ({@link #getInstance()}).
 */
public class SelsaTixApplicationBase extends Application {

  /** The database file, at greenDAO schema {@link DaoMaster#SCHEMA_VERSION}. */
  public static final String DATABASE_NAME = "selsatix.db";

  private static SelsaTixApplicationBase instance;

  /** Analytics backends; a flavour adds its own in onCreate. */
  protected final List<AnalyticsListener> analyticsListeners = new ArrayList<>();
  private final List<EventListener> eventListeners = new ArrayList<>();
  private final AnalyticsDispatcher analyticsDispatcher =
      new AnalyticsDispatcher(analyticsListeners, eventListeners);

  private AsyncTaskRunner dbHelper;
  private DaoSession daoSession;
  private UserStateManager accountManager;
  private UserSettingsService userProfileService;
  private ProjectService projectService;
  private ChecklistItemService checklistItemService;
  private SyncOperationHandler syncStatusService;
  private CalendarEventService calendarEventService;
  private BindCalendarRepository calendarSubscribeProfileService;
  private TaskService taskService;
  /** Set by the flavour's application to its share targets. */
  protected ShareHelper taskSendManager;
  private SyncTask syncManager;
  protected PushManager pushManager = new PushManager();
  private boolean needSync;
  private boolean needRestartActivity;

  public static SelsaTixApplicationBase getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // the app's content URIs (widgets, DashClock, task links) are under its own package name
    TaskProvider.instance = new TaskProvider(getPackageName());
    dbHelper = new AsyncTaskRunner(this, DATABASE_NAME);
    daoSession = new DaoMaster(dbHelper.getWritableDb()).newSession();
    PreferencesHelper.getInstance().app = this;
    userProfileService = new UserSettingsService();
    syncStatusService = new SyncOperationHandler();
    projectService = new ProjectService(this);
    checklistItemService = new ChecklistItemService();
    accountManager = new UserStateManager(this);
    calendarEventService = new CalendarEventService();
    taskService = new TaskService(daoSession);
    syncManager = new SyncTask(this);
    // the current user (the local free user on a new install) and its Inbox
    boolean firstStart = ensureInbox(accountManager.getCurrentUser());
    tryToScheduleAutoSyncJob();
    if (firstStart) {
      scheduleGetStartTips();
    }
  }

  /** At the first start the getting-started notification is set for two days on at 09:00. */
  private void scheduleGetStartTips() {
    ((android.app.AlarmManager) getSystemService(ALARM_SERVICE)).set(
        android.app.AlarmManager.RTC_WAKEUP, GetStartHelper.INSTANCE.dayAfterTomorrowAt9Millis(),
        android.app.PendingIntent.getBroadcast(this, 0,
            GetStartHelper.INSTANCE.getStartReceiverIntent(),
            android.app.PendingIntent.FLAG_UPDATE_CURRENT));
  }

  /**
   * The list that takes new tasks when none is chosen, made when the user first starts or signs
   * in; an account's Inbox has the server's inbox id (altTitle) as its sid, so the tasks of the
   * server's Inbox come down into it. Tells whether it made the Inbox (the user's first start).
   */
  public boolean ensureInbox(Task3 user) {
    if (projectService.getDefaultProject(user.title) != null) {
      return false;
    }
    Project inbox = new Project();
    inbox.sid = user.altTitle != null ? user.altTitle : DensityUtils.generateSid();
    inbox.userId = user.title;
    inbox.kind = 1;
    inbox.name = getString(R.string.project_name_inbox);
    inbox.createdTime = new Date();
    inbox.modifiedTime = inbox.createdTime;
    projectService.createProject(inbox);
    return true;
  }

  public AsyncTaskRunner getDBHelper() {
    return dbHelper;
  }

  public DaoSession getDaoSession() {
    return daoSession;
  }

  public UserStateManager getAccountManager() {
    return accountManager;
  }

  /** The picture sharer of the platform channels (WeChat, Weibo); none here, SelsaTixApplication gives it. */
  public com.selsatix.task.share.ShareCallback getShareImageHelper() {
    return null;
  }

  public String getCurrentUserId() {
    return accountManager.getCurrentUserId();
  }

  public UserSettingsService getUserProfileService() {
    return userProfileService;
  }

  public ProjectService getProjectService() {
    return projectService;
  }

  /** The app's server, as the settings set it. */
  public com.selsatix.task.sync.HttpUrlBuilder getHttpUrlBuilder() {
    return new com.selsatix.task.sync.HttpUrlBuilder();
  }

  /** The task service over this application's database session. */
  public TaskService getTaskService() {
    return taskService;
  }

  /** Sends tasks to other apps through the share sheet. */
  public ShareHelper getTaskSendManager() {
    return taskSendManager;
  }

  public ChecklistItemService getChecklistItemService() {
    return checklistItemService;
  }

  /** Events of the device's and the subscribed calendars, shown among the tasks. */
  public CalendarEventService getCalendarEventService() {
    return calendarEventService;
  }

  /** The calendars the user subscribed to by URL, with their events. */
  public BindCalendarRepository getCalendarSubscribeProfileService() {
    if (calendarSubscribeProfileService == null) {
      calendarSubscribeProfileService = new BindCalendarRepository();
    }
    return calendarSubscribeProfileService;
  }

  public SyncOperationHandler getSyncStatusService() {
    return syncStatusService;
  }

  public AnalyticsDispatcher getAnalyticsDispatcher() {
    return analyticsDispatcher;
  }

  /** The analytics the sign-up reports to: the app's dispatcher (the Firebase one records nothing). */
  public AnalyticsDispatcher getFirebaseAnalyticsInstance() {
    return analyticsDispatcher;
  }

  public boolean getNeedSync() {
    return needSync;
  }

  /** Marks local changes that the next sync has to send. */
  public void setNeedSync(boolean needSync) {
    this.needSync = needSync;
  }

  /** Set when a setting (a theme reset, say) needs the current screen to be created again. */
  public void setNeedRestartActivity(boolean needRestartActivity) {
    this.needRestartActivity = needRestartActivity;
  }

  /**
   * Asks for a sync of the signed-in account; the local user has no account to sync with. The
   * request is kept in the need-sync flag, which the sync reads and clears.
   */
  public void tryToBackgroundSync() {
    if (accountManager.getCurrentUser().isUrgent()) {
      return;
    }
    setNeedSync(true);
    syncManager.syncQuietly();
  }

  /** Asks for the background sync after the delay, on the main thread. */
  public void tryToBackgroundSync(long delayMillis) {
    new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        tryToBackgroundSync();
      }
    }, delayMillis);
  }

  /** The account sync: SyncTask, started by tryToBackgroundSync and the sync screens. */
  public SyncTask getSyncManager() {
    return syncManager;
  }

  /** The user's time of day ("HH:mm") for the reminders of all-day tasks; "-1" when unset. */
  public String getAllDayReminder() {
    return accountManager.getCurrentUserProfile().defaultReminderTime;
  }

  public void tryToScheduleAutoSyncJob() {
    AutoSyncJobSchedulerCompat.schedule();
  }

  public PushManager getPushManager() {
    return pushManager;
  }

  /** Tells the home-screen widgets that tasks changed. */
  public void sendWidgetUpdateBroadcast() {
    ReceiverUtils.sendBroadcast(new Intent(ActionNames.getWidgetUpdateAction()));
  }

  /**
   * The data-changed broadcast that follows a change of tasks; watchers of the tasks' address
   * (the DashClock extension) are told too.
   */
  public void tryToSendBroadcast() {
    sendWidgetUpdateBroadcast();
    getContentResolver().notifyChange(TaskProvider.getNewTasksUri(), null);
  }

  /** Tells a paired watch that tasks changed. */
  public void sendWearDataChangedBroadcast() {
    ReceiverUtils.sendBroadcast(new Intent(ActionNames.getWearDataChangedAction()));
  }

  public void sendTask2ReminderChangedBroadcast() {
    ReceiverUtils.sendBroadcast(new Intent(ActionNames.getTaskReminderChangedAction()));
  }

  public void sendLocationAlertChangedBroadcast() {
    ReceiverUtils.sendBroadcast(new Intent(ActionNames.getLocationAlertChangedAction()));
  }

  public void sendNotificationOngoingBroadcastWithoutSelect() {
    ReceiverUtils.sendBroadcast(new Intent(ActionNames.getNotificationOngoingAction()));
  }

  public void sendNotificationDailySummaryBroadcast() {
    ReceiverUtils.sendBroadcast(new Intent(ActionNames.getNotificationDailySummaryAction()));
  }

  /** The web view of the year-end report; none here, SelsaTixApplication gives it. */
  public Class getAnnualYearReportWebViewActivity() {
    return null;
  }
}
