/*
 * Stores and reads the app's settings from two SharedPreferences files: a private
 * "programSettings" file that holds only the last repeat-check and alert-schedule timestamps, and
 * the default preferences file for everything else. Many getters cache their value in a nullable
 * field that is filled on first read, and the matching setters update that field before writing
 * with apply. The first access to the default file registers this object as its change listener,
 * so onSharedPreferenceChanged can run the ChangeListener that cacheMap holds for the changed key.
 * Many keys end with the current user's sid (the current user's title) or a passed user id, so
 * each account keeps its own value. The public app field must be assigned before any preference is
 * touched, because both file getters open their file through it.
 */
package com.selsatix.task.duedate;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.feng.skin.manager.loader.SkinManager;

import com.selsatix.task.NotificationSchedule;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.ChangeListener;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.holders.FinalIntHolder;
import com.selsatix.task.model.Theme;
import com.selsatix.task.constant.Constants.NotificationMode;
import com.selsatix.task.promotion.ThemeManager;
import com.selsatix.task.promotion.UserStateManager;
import com.selsatix.task.selection.Tag2;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.utils.ActivityUtils;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.NotificationRingtones;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class PreferencesHelper implements SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * Log tag used when the typed setters below catch and log an exception.
   */
  private static final String TAG = "nc";

  /**
   * Key for the calendar list's selected project id; getCalendarListSelectProjectId reads it with
   * TOMORROW_ID as the default.
   */
  public static final String CALENDAR_LIST_SELECTED_PROJECT_ID = "calendar_list_select_project_id";

  /**
   * Int key for the notification count that increaseNotificationCount, decreaseNotificationCount
   * and notificationCountListener work on.
   */
  public static final String PREF_KEY_NOTIFICATION_COUNT = "pref_key_notification_count";
  public static final String SHOW_IMPORT_WUNDERLIST_BANNER = "show_import_wunderlist_banner";
  public static final String SHOW_BANNER_TIPS = "show_banner_tips";
  /**
   * Prefixes for the last opened list; saveTaskListSelection and getLastTaskListSelection append
   * the current user's sid to most of them.
   */
  private static final String LAST_TASKLIST                         = "last_tasklist";
  public static final String LAST_FILTER_ID                         = "last_filter_id_";
  private static final String LIST_DATE_DISPLAY_MODE                = "list_item_date_display_mode_";
  /**
   * Unlike the neighbouring keys, this key and the next one are written and read without a user
   * suffix, so every account on the device shares one stored value.
   */
  private static final String LAST_URL_CALENDAR_PROJECT_ID          = "last_url_calendar_project_id_";
  private static final String LAST_GOOGLE_CALENDAR_PROJECT_ID       = "last_google_calendar_project_id_";
  private static final String LAST_LIST_TAG                         = "last_list_tag";
  private static final String LAST_LIST_PROJECT_GROUP_SID           = "last_list_project_group_sid_";
  private static final String LAST_LIST_PROJECT_GROUP_FIRST_PROJECT = "last_list_project_group_first_project_id_";
  /**
   * Single shared instance, created on the first getInstance call.
   */
  private static PreferencesHelper instance;
  /**
   * Opened on first use by getProgramPrefs and kept for the life of the instance.
   */
  public SharedPreferences programPrefs;
  public SharedPreferences defaultPrefs;
  public SelsaTixApplicationBase app;
  public Theme theme;
  /**
   * Maps a default-preferences key to the listener that onSharedPreferenceChanged runs when that
   * key changes; a changed key with no entry here is ignored.
   */
  public Map<String, ChangeListener> cacheMap = new HashMap<>();
  /**
   * The nullable caches below stay null until their getter first loads them; after that the getter
   * no longer reads the file, so a value written by other code is only seen if a setter or
   * listener updates the cache.
   */
  private Long lastAlertScheduleTimeCache = null;
  private Long lastRepeatCheckTime        = null;
  private Boolean vibrate             = null;
  private String ringtone             = null;
  public Boolean calendarListTabEnabled = null;
  public Boolean calendarReminderEnabled = null;
  private Integer textZoom  = null;
  private NotificationSchedule notificationPeriodHolder = null;
  private Boolean quickAddShow   = null;
  public boolean needRestart     = false;
  public boolean flagA = false;
  public boolean flagB = false;
  private Long lastCalAlertScheduleTime = null;
  public String localeCache = null;
  private Boolean lockWidget = null;
  private Boolean showPatternReset = null;
  private Boolean needPatternReset = null;
  public Boolean isIpInChinaCache2 = null;
  public Integer notificationCount = null;
  private String lastTaskListSid = null;
  private Boolean showAnalyticsToast = null;
  public Boolean isCollectWidgetLog = null;
  private Boolean reservedFlag = null;
  public Boolean allShareDataLoaded = null;
  private Boolean showNewcomeUpgradeDialog = null;
  public Boolean filterGroupOpen = null;
  public NotificationMode notificationMode = null;
  private Boolean overrideNotDisturbPriority = null;
  public Integer notificationPeriod = null;
  private Boolean bindWechat = null;
  public Long savedTabFragmentId = null;
  /**
   * Date display mode cached per user sid, because the stored key differs for each user.
   */
  private Map<String, Integer> dateDisplayModes = new HashMap<>();
  private Integer startWeek = null;
  public String clipboardText = null;
  private Long alarmTimeA = null;
  private Long alarmTimeB = null;
  private String deviceUuid = null;
  public Boolean showFirstCheckAnimator = null;
  private Boolean needShowFirstCheckAnimator = null;
  public Boolean guideWechat = null;
  public String lastCalendarProject = null;
  private Boolean habitShowInToday = null;

  /**
   * Creates the instance without assigning app, so whoever sets up the app must fill that field
   * before preferences are first read.
   */
  public static PreferencesHelper getInstance() {
    if (instance == null) {
      instance = new PreferencesHelper();
    }
    return instance;
  }

  /**
   * Opens the "programSettings" file in private mode on first call; the synchronized block with a
   * second null check makes concurrent first calls open it once.
   */
  private SharedPreferences getProgramPrefs() {
    if (programPrefs == null) {
      synchronized (this) {
        if (programPrefs == null) {
          programPrefs = app.getSharedPreferences("programSettings", Context.MODE_PRIVATE);
        }
      }
    }
    return programPrefs;
  }

  public Map<String, Long> longValues = new HashMap<>();

  /**
   * Opens the default preferences on first call and registers this object as its change listener
   * in the same synchronized block, so the listener is added only once and
   * onSharedPreferenceChanged runs only after this method has been called.
   */
  public final SharedPreferences getDefaultSharedPrefs() {
    if (defaultPrefs == null) {
      synchronized (this) {
        if (defaultPrefs == null) {
          defaultPrefs = PreferenceManager.getDefaultSharedPreferences(app);
          defaultPrefs.registerOnSharedPreferenceChangeListener(this);
        }
      }
    }

    return defaultPrefs;
  }

  public final void setVibrate(boolean vibrate) {
    this.vibrate = vibrate;
    setBoolean("prefkey_notification_vibrate", vibrate);
  }

  /**
   * Reads the stored flag once, defaulting to true when nothing is stored; later calls return the
   * cached value.
   */
  public final boolean isVibrate() {
    if (this.vibrate == null) {
      this.vibrate = getBoolean4("prefkey_notification_vibrate", true);
    }
    return this.vibrate;
  }

  public final boolean isQuickAddShow() {
    // On a tablet the result is true whatever is stored, and the cache is neither read nor filled.
    if (ActivityUtils.isTablet(SelsaTixApplicationBase.getInstance())) {
      return true;
    }

    if (quickAddShow == null) {
      quickAddShow = getBoolean4("prefkey_quick_add_show", true);
    }
    return quickAddShow;
  }

  /**
   * Updates the cache, persists the flag, and returns the value just set.
   */
  public final boolean setQuickAddShow(boolean quickAddShow) {
    this.quickAddShow = quickAddShow;
    setBoolean("prefkey_quick_add_show", quickAddShow);
    return this.quickAddShow;
  }

  public final String getRingtone() {
    if (ringtone == null) {
      // When no ringtone is stored, the cache holds the default pop-up sound's uri as a string.
      ringtone = getString4("prefkey_notification_ringtone", NotificationRingtones.getDefaultPopUri().toString());
    }
    return ringtone;
  }

  /**
   * Stores uri.toString(), so uri must not be null; the cache and the file get the same string.
   */
  public final void setRingtone(Uri uri) {
    this.ringtone = uri.toString();
    setString("prefkey_notification_ringtone", this.ringtone);
  }

  public final void setNeedRestart() {
    this.needRestart = true;
  }

  public final void setNeedRestart(boolean needRestart) {
    this.needRestart = needRestart;
  }

  public final boolean isCalendarListTabEnabled() {
    if (calendarListTabEnabled == null) {
      // Reads the file directly rather than through getBoolean4, so an exception from the read is
      // not turned into the default here.
      calendarListTabEnabled = getDefaultSharedPrefs().getBoolean("prefkey_calendar_list_tab_enabled", false);
    }
    return calendarListTabEnabled;
  }

  public final boolean isCalendarReminderEnabled() {
    if (calendarReminderEnabled == null) {
      calendarReminderEnabled = getDefaultSharedPrefs().getBoolean("prefkey_calendar_reminder_enabled", false);
    }
    return calendarReminderEnabled;
  }

  public final long getLastRepeatCheckTime() {
    if (lastRepeatCheckTime == null) {
      // Read from the program file with -1 meaning never set; this file is not watched by
      // onSharedPreferenceChanged, so only the setter keeps the cache current.
      lastRepeatCheckTime = getProgramPrefs().getLong("__LAST_REPEAT_CHECK_TIME__", -1L);
    }
    return lastRepeatCheckTime;
  }

  public final void setLastRepeatCheckTime(long time) {
    this.lastRepeatCheckTime = time;
    // The cache is updated before the asynchronous apply, so the getter returns the new time at
    // once.
    getProgramPrefs().edit().putLong("__LAST_REPEAT_CHECK_TIME__", time).apply();
  }

  public final long getLastAlertScheduleTime() {
    if (lastAlertScheduleTimeCache == null) {
      // -1 means no alert schedule has been recorded yet.
      lastAlertScheduleTimeCache = getProgramPrefs().getLong("__LAST_ALERT_SCHEDULE_TIME__", -1L);
    }
    return lastAlertScheduleTimeCache;
  }

  public final void setLastAlertScheduleTime(long time) {
    lastAlertScheduleTimeCache = time;
    getProgramPrefs().edit().putLong("__LAST_ALERT_SCHEDULE_TIME__", time).apply();
  }

  public final Theme getTheme() {
    if (theme == null) {
      // The key is "prefkey_theme" plus the current user's title, so a user titled "u1" reads
      // "prefkey_themeu1"; when nothing is stored the id "default" is used.
      String id = getDefaultSharedPrefs().getString("prefkey_theme" + app.getAccountManager().getCurrentUser().title,
          "default");
      theme = ThemeManager.getInstance().getTheme(id);
      // An id the ThemeManager does not return a theme for (for example one stored by an older
      // setting) falls back to the "default" theme.
      if (theme == null) {
        theme = ThemeManager.getInstance().getTheme("default");
      }
    }
    return theme;
  }

  public final void setTheme(Theme theme) {
    this.theme = theme;
    // Writes the id under the current user's key, so theme must not be null and a signed-in
    // current user is needed.
    setString("prefkey_theme" + app.getAccountManager().getCurrentUser().title, theme.id);
  }

  /**
   * Reads the field directly, so the theme must already be loaded. Pro and locked themes (a
   * special theme the user has not unlocked) and "happy_2019" are replaced by "default", and the app is flagged to restart its activity.
   * The local id written afterwards is the resulting theme's, so it is "default" after a reset;
   * the per-user key is left unchanged.
   */
  public final void resetThemeIfLocked() {
    if (theme.isPro || theme.isLockedTheme() ||
        TextUtils.equals(theme.id, "happy_2019")) {
      this.theme = ThemeManager.getInstance().getTheme("default");
      SkinManager.getInstance().restoreDefaultTheme();
      SelsaTixApplicationBase.getInstance().setNeedRestartActivity(true);
    }

    // save for local
    setString("prefkey_themelocal_id", theme.id);
  }

  public final int getTextZoom() {
    if (textZoom == null) {
      // Zoom is stored as a string; it is parsed through StringUtils.parseIntOrMinusOne, with "0"
      // used when the key is absent.
      textZoom = StringUtils.parseIntOrMinusOne(getString4("text_zoom", "0"));
    }
    return textZoom;
  }

  /**
   * Loads the zoom through getTextZoom when it is not cached yet.
   */
  public final boolean isTextZoomLarge() {
    // Only the value 1 counts as large; 0 and every other value return false.
    return 1 == getTextZoom();
  }

  public final boolean isQuickBallEnabled(String username) {
    return getBoolean4("prefkey_quick_ball" + username, false);
  }

  public final void decreaseNotificationCount() {
    // Clamped at zero: a stored 3 becomes 2, and a stored 0 stays 0.
    setCount(Math.max(0, getInt4(PREF_KEY_NOTIFICATION_COUNT, 0) - 1));
  }

  public final void increaseNotificationCount() {
    // No upper bound is applied; a stored 5 becomes 6.
    setCount(getInt4(PREF_KEY_NOTIFICATION_COUNT, 0) + 1);
  }

  /**
   * Runs when the stored count changes and posts the new count, wrapped in a FinalIntHolder, on
   * the default EventBus.
   */
  public ChangeListener notificationCountListener = new ChangeListener() {
    @Override public final void onChange() {
      EventBus.getDefault().post(new FinalIntHolder(getInt4(PREF_KEY_NOTIFICATION_COUNT, 0)));
    }
  };

  public ChangeListener notificationPeriodListener = new ChangeListener() {
    @Override public final void onChange() {
      // Re-parses the stored period string into the schedule holder, creating the holder first if
      // needed, then asks the app to schedule its auto-sync job again; a non-numeric stored string
      // makes Integer.valueOf throw here.
      getNotificationPeriodHolder().period = Integer.valueOf(getString4("prefkey_notification_period", "0")).intValue();
      app.tryToScheduleAutoSyncJob();
    }
  };

  public ChangeListener notificationTimeListener = new  ChangeListener() {
    @Override public final void onChange() {
      String time = getString4("prefkey_notification_time", null);
      // With no stored time the window defaults to "08:00" to "18:00"; a stored "09:30-21:00"
      // splits into start "09:30" and end "21:00", while a value without "-" yields one element
      // and the next-but-one line throws ArrayIndexOutOfBoundsException.
      String[] strings = time == null ? new String[]{"08:00", "18:00"} : time.split("-");
      getNotificationPeriodHolder().startTime = strings[0];
      getNotificationPeriodHolder().endTime = strings[1];
    }
  };

  public ChangeListener ringtoneListener = new ChangeListener() {
    @Override public final void onChange() {
      String ringtone = getString4("prefkey_notification_ringtone", null);
      // getRingtone fills the cache first, so the comparison is between the old cached value and
      // the newly stored one; if the key was removed the cache becomes null and the next
      // getRingtone call reloads the default uri.
      if (!TextUtils.equals(ringtone, getRingtone())) {
        PreferencesHelper.this.ringtone = ringtone;
      }
    }
  };

  public ChangeListener textZoomListener = new ChangeListener() {
    @Override public final void onChange() {

      // Same refresh pattern as the ringtone listener: re-parse the stored zoom and replace the
      // cache only when it differs from the cached value.
      int zoom = StringUtils.parseIntOrMinusOne(getString4("text_zoom", "0"));
      if (zoom != getTextZoom()) {
        textZoom = zoom;
      }
    }
  };
  /**
   * Cached flag for the data transfer dialog, loaded with a default of true.
   */
  private Boolean showDataTransferDialog = null;

  public final void setCount(int count) {
    // The count is written only once the default preferences have already been opened elsewhere;
    // before that the change is dropped rather than opening the file.
    if (defaultPrefs != null) {
      setInt(PREF_KEY_NOTIFICATION_COUNT, count);
    }
  }

  @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Called for every change in the default preferences file, since this object registers itself
    // in getDefaultSharedPrefs.
    ChangeListener changeListener = cacheMap.get(key);
    if (changeListener != null) {
      changeListener.onChange();
    }
  }

  /**
   * Normalizes the view before saving: a default view becomes the "all" list; all, filter and
   * group-list ids are kept; any other id must be a project that exists and belongs to the current
   * user, otherwise the "all" list is saved instead.
   */
  public final void saveTaskListSelection(ViewKey smartData) {
    String userSid = app.getAccountManager().getCurrentUser().title;
    ViewKey selectData = smartData;
    if (smartData.isDefault()) {
      selectData = ViewKey.of(app.getProjectService().getAllId());
    } else if (SpecialListIds.isAllId(smartData.viewId) || SpecialListIds.isFilterId(smartData.viewId) || SpecialListIds.isGroupListId(smartData.viewId)) {
      // these lists are kept as they are
    } else {
      Project project = app.getProjectService().getProjectById(smartData.viewId, false);
      if (project == null || !TextUtils.equals(project.userId, userSid)) {
        selectData = ViewKey.of(app.getProjectService().getAllId());
      }
    }

    // One apply writes the list id, the tag name ("" when there is no tag), the url calendar order
    // and the calendar text; the last two keys carry no user suffix.
    getDefaultSharedPrefs().edit().putLong(LAST_TASKLIST + userSid, selectData.viewId)
        .putString(LAST_LIST_TAG + userSid, selectData.tag == null ? "" : selectData.tag.name)
        .putLong(LAST_URL_CALENDAR_PROJECT_ID, selectData.sortOrder)
        .putString(LAST_GOOGLE_CALENDAR_PROJECT_ID, selectData.text)
        .apply();

    // Group label and first project id are written only for a non-empty label, so selecting a
    // non-group list leaves the last group's values in place.
    if (!TextUtils.isEmpty(selectData.label)) {
      getDefaultSharedPrefs().edit()
          .putString(LAST_LIST_PROJECT_GROUP_SID + userSid, selectData.label)
          .putLong(LAST_LIST_PROJECT_GROUP_FIRST_PROJECT + userSid, selectData.groupId)
          .apply();
    }

    // A sortKey of 0 means no filter, and the stored filter id is then left as it was.
    if (selectData.sortKey != 0) {
      getDefaultSharedPrefs().edit().putLong(LAST_FILTER_ID + userSid, selectData.sortKey).apply();
    }
  }

  public final ViewKey getScheduleListSelection() {
    // A calendar-view special id restores a date-based view; any other id is returned as a plain
    // list view.
    long groupId = getCalendarListSelectProjectId();
    if (SpecialListIds.isCalendarViewSpecialId(groupId)) {
      // getScheduleListLastTime may first reset the stored time to now if the last check was on an
      // earlier day.
      Date date = new Date(getInstance().getScheduleListLastTime());
      // For a completed current user the view is built from milliseconds; otherwise list calendar
      // mode is switched on and a date view is returned.
      if (app.getAccountManager().getCurrentUser().isCompleted()) {
        return ViewKey.ofDateMillis(date.getTime());
      }

      getInstance().setBoolean("schedule_is_list_calendar_mode", true);
      return ViewKey.ofDate(date);

    } else {
      return ViewKey.of(groupId);
    }
  }

  public final ViewKey getLastTaskListSelection() {
    String userSid = app.getAccountManager().getCurrentUser().title;
    // The saved list id defaults to the current user's inbox group id when none was saved for this
    // user.
    long groupId = getLong4(LAST_TASKLIST + userSid, app.getProjectService().getInboxId(userSid).groupId);
    // A special list id restores a tag only when the "_special_id_tags" status is SHOW or AUTO, a
    // non-blank tag name was saved, and that tag still exists for the current user; every other
    // path returns the "all" list.
    if (SpecialListIds.isSpecialListId(groupId)) {
      PreferencesHelper2.getInstance();
      Constants.SpecialIdType state = PreferencesHelper2.getShowStatus("_special_id_tags", (Map) null);
      if (state == Constants.SpecialIdType.SHOW || state == Constants.SpecialIdType.AUTO) {
        String tagName = getString4(LAST_LIST_TAG + userSid, "");
        if (StringUtils.isNotBlank(tagName)) {
          TagManager tagManager = new TagManager();
          Tag2 tag = tagManager.getTag(tagName, app.getCurrentUserId());
          if (tag != null) {
            return ViewKey.ofTag(tag);
          } else {
            return ViewKey.of(app.getProjectService().getAllId());
          }
        } else {
          return ViewKey.of(app.getProjectService().getAllId());
        }

      } else {
        return ViewKey.of(app.getProjectService().getAllId());
      }
    } else if (SpecialListIds.isGroupListId(groupId)) {
      // Reads through the defaultPrefs field rather than the getter; the getLong4 call above has
      // already opened the file, so the field is set by this point.
      String groupSid = defaultPrefs.getString(LAST_LIST_PROJECT_GROUP_SID + userSid, "");
      // Without a saved first project, ALL_LIST_ID is used.
      long firstProjectId = defaultPrefs.getLong(LAST_LIST_PROJECT_GROUP_FIRST_PROJECT + userSid, SpecialListIds.ALL_LIST_ID);
      return ViewKey.ofLabel(groupSid, firstProjectId);
    } else if (SpecialListIds.isFilterId(groupId)) {
      // -1 is returned in the sort key when no filter id was saved.
      long filterId = defaultPrefs.getLong(LAST_FILTER_ID + userSid, -1L);
      return ViewKey.ofSortKey(filterId);
    } else if (SpecialListIds.isCalendarProjectId(groupId)) {

      // A calendar project id restores the text key when it is a calendar id of the text kind and
      // a non-empty text was saved, or the order key when it is a url calendar id and the saved
      // order is not -1; otherwise the default view is used.
      String googleProjectId = getDefaultSharedPrefs().getString(LAST_GOOGLE_CALENDAR_PROJECT_ID, "");
      long url = getLong4(LAST_URL_CALENDAR_PROJECT_ID, -1L);
      if (SpecialListIds.isGoogleCalendarId(groupId) && !TextUtils.isEmpty(googleProjectId)) {
        return ViewKey.ofText(googleProjectId);
      }

      if (SpecialListIds.isUrlCalendarId(groupId) && url != -1) {
        return ViewKey.ofOrder(url);
      }

      return ViewKey.ofDefault();
    } else {
      return ViewKey.of(groupId);
    }
  }

  public final void setSavedTabFragmentId(long savedTabFragmentId) {
    this.savedTabFragmentId = savedTabFragmentId;
    // The field cache is updated first, then the value is persisted.
    setLong("saved_state_tab_frag_id", savedTabFragmentId);
  }

  public final String getStartWeek() {
    // The week start is kept as an index string; when none is stored, the user profile's first-day
    // index is used.
    return getDefaultSharedPrefs().getString("prefkey_start_week", UserProfile.getFirstDayOfWeekIndex() + "");
  }

  public final void setStartWeek(int day) {
    setString("prefkey_start_week", String.valueOf(day));
  }

  /**
   * Maps the stored index to a java.util.Calendar day constant: "0" gives 1 (SUNDAY), "1" gives 2
   * (MONDAY), "2" gives 7 (SATURDAY), and any other string falls back to the default locale's
   * first day of the week.
   */
  public static int getFirstDayOfWeek2() {
    int firstday;
    String preStartDay = PreferencesHelper.getInstance().getStartWeek();
    if ("0".equals(preStartDay)) {
      firstday = 1;
    } else if ("1".equals(preStartDay)) {
      firstday = 2;
    } else if ("2".equals(preStartDay)) {
      firstday = 7;
    } else {
      firstday = Calendar.getInstance().getFirstDayOfWeek();
    }
    return firstday;
  }

  public final String getPatternLockStartTime() {
    // Stored as a string, with "0" when none is set.
    return getString4("patternlock_start_time", "0");
  }

  public final boolean isLockWidget() {
    if (lockWidget == null) {
      lockWidget = getBoolean4("lock_widget", false);
    }
    return lockWidget;
  }

  public final void setLockWidget(boolean lock) {
    // Persists first, then updates the cache; the pattern-reset setters below follow the same
    // order.
    setBoolean("lock_widget", lock);
    lockWidget = lock;
  }

  public final Boolean getShowPatternReset() {
    if (showPatternReset == null) {
      showPatternReset = getBoolean4("show_pattern_reset", false);
    }
    return showPatternReset;
  }

  public final void setShowPatternReset(Boolean showPatternReset) {
    setBoolean("show_pattern_reset", showPatternReset);
    this.showPatternReset = showPatternReset;
  }

  public final Boolean getNeedPatternReset() {
    if (needPatternReset == null) {
      needPatternReset = getBoolean4("need_pattern_reset", false);
    }
    return needPatternReset;
  }

  public final void setNeedPatternReset(Boolean needPatternReset) {
    setBoolean("need_pattern_reset", needPatternReset);
    this.needPatternReset = needPatternReset;
  }

  public final long getLastCalAlertScheduleTime() {
    if (lastCalAlertScheduleTime == null) {
      lastCalAlertScheduleTime = getProgramPrefs().getLong("__LAST_CAL_ALERT_SCHEDULE_TIME__", -1L);
    }
    return lastCalAlertScheduleTime;
  }

  public final void setLastCalAlertScheduleTime(long time) {
    lastCalAlertScheduleTime = time;
    getProgramPrefs().edit().putLong("__LAST_CAL_ALERT_SCHEDULE_TIME__", time).apply();
  }

  public final boolean isBindWechat() {
    if (bindWechat == null) {
      bindWechat = getBoolean4("is_bind_wechat", false);
    }
    return bindWechat;
  }

  public final void setBindWechat(boolean isBindWechat) {
    this.bindWechat = isBindWechat;
    setBoolean("is_bind_wechat", isBindWechat);
  }

  public final String getLocale() {
    // TextUtils.isEmpty is used as the guard, so an empty cached string is read again on the next
    // call; "Default" is returned when nothing is stored.
    if (TextUtils.isEmpty(localeCache)) {
      localeCache = getString4("locale", "Default");
    }
    return localeCache;
  }

  public final boolean isTagsFolded(String userId) {
    // Each user's tag section starts folded, because the default is true.
    return getBoolean4("is_tags_folded" + userId, true);
  }

  public final void setTagsFolded(boolean flag, String userId) {
    setBoolean("is_tags_folded" + userId, flag);
  }

  public final boolean isClosedFolded(String userSid) {
    return getBoolean4("is_closed_folded" + userSid, true);
  }

  public final boolean isCalendarProjectFolded(String userSid) {
    return getBoolean4("is_calendar_project_folded" + userSid, true);
  }

  public final void setCalendarProjectFolded(boolean flag, String userSid) {
    setBoolean("is_calendar_project_folded" + userSid, flag);
  }

  /**
   * Stores now as both the check time and the schedule list time when the last check was on an
   * earlier day or never happened (-1), so a list left at last week's date returns to the current
   * time on the first read of a new day, and later reads that day keep any time set since.
   */
  private void refreshScheduleListTime() {
    // once per day the schedule list jumps back to the current time
    if (!DateUtils.isSameDay(Calendar.getInstance(),
        getInstance().getLong4("calendar_selected_date_last_check_time", -1L),
        System.currentTimeMillis())) {
      getInstance().setLong("calendar_selected_date_last_check_time", System.currentTimeMillis());
      setLong("schedule_list_last_time", System.currentTimeMillis());
    }
  }

  public final long getScheduleListLastTime() {
    // The daily reset runs before the read, so the returned time is at most one calendar day
    // stale; with nothing stored, the current time is returned.
    refreshScheduleListTime();
    return getLong4("schedule_list_last_time", System.currentTimeMillis());
  }

  public final String getCustomRingtoneText() {
    return getString4("prefkey_notification_custom_ringtone", "");
  }

  public final String getDailyReminderTime() {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    UserStateManager accountManager = application.getAccountManager();
    String time;
    // A non-urgent user takes the reminder time from the profile; an urgent user uses the stored
    // key, which defaults to "09:00" passed through DateUtils.formatTime.
    if (!accountManager.getCurrentUser().isUrgent()) {
      time = accountManager.getCurrentUserProfile().dailyReminderTime;
    } else {
      time = getString4("daily_reminder_time", DateUtils.formatTime("09:00"));
    }

    // A null or empty time is reported as "-1".
    return TextUtils.isEmpty(time) ? "-1" : time;
  }

  public final void setLastClipboardText(String text) {
    clipboardText = text;
    setString("last_clipboard_text", text);
  }

  public final String getNotificationFontColorType() {
    return getString4("notification_font_color_type", "default");
  }

  public final String getMemobirdId() {
    return getString4("memobird_id", "");
  }

  public final Boolean isIpInChina() {
    SharedPreferences sharedPreferences = getDefaultSharedPrefs();
    // Returns null while the key has never been written, so callers can tell "unknown" apart from
    // a stored false.
    if (!sharedPreferences.contains("is_ip_in_china")) {
      return null;
    }
    return getBoolean4("is_ip_in_china", false);
  }

  public final Constants.LaterConf getCustomLater() {
    int later = getInt4("prefkey_custom_later", 0);
    // An index outside the LaterConf range, such as -1 or one past the last ordinal, is reset to
    // 0, so the first constant is returned.
    if (later < 0 || later >= Constants.LaterConf.values().length) {
      later = 0;
    }
    return Constants.LaterConf.values()[later];
  }

  public final void setQuickBallEnabled(boolean isEnable, String username) {
    setBoolean("prefkey_quick_ball" + username, isEnable);
  }

  public final boolean isShowDataTransferDialog() {
    // Defaults to true, so the dialog shows until it is switched off.
    if (showDataTransferDialog == null) {
      showDataTransferDialog = getBoolean4("show_data_transfer_dialog", true);
    }
    return showDataTransferDialog;
  }

  public final void setShowDataTransferDialog(boolean showDataTransferDialog) {
    this.showDataTransferDialog = showDataTransferDialog;
    setBoolean("show_data_transfer_dialog", showDataTransferDialog);
  }

  public final long getDailyReminderUseTime(String userId) {
    // 0 means no use time has been recorded for this user.
    return getLong4("daily_reminder_use_time_" + userId, 0L);
  }

  public final void resetDailyReminderUseTime(String userId) {
    setLong("daily_reminder_use_time_" + userId, 0L);
  }

  public final long getCalendarListSelectProjectId() {
    // Defaults to TOMORROW_ID when no calendar list selection is stored.
    return getLong4(CALENDAR_LIST_SELECTED_PROJECT_ID, SpecialListIds.TOMORROW_ID);
  }

  public final void setReminderNotWorkingNotificationShow(String username) {
    setBoolean("reminder_not_working_notification_show_" + username, true);
  }

  public final boolean isReminderNotWorkingNotificationShow(String username) {
    return getBoolean4("reminder_not_working_notification_show_" + username, false);
  }

  public final Boolean getShowAnalyticsToast() {
    if (showAnalyticsToast == null) {
      showAnalyticsToast = getBoolean4("show_analytics_toast", false);
    }
    return showAnalyticsToast;
  }

  public final boolean isCurrentAccountPro() {
    UserStateManager accountManager = this.app.getAccountManager();
    // Needs both the quick-ball flag stored under the current user's title and a completed current
    // user.
    return isQuickBallEnabled(accountManager.getCurrentUser().title) && accountManager.getCurrentUser().isCompleted();
  }

  public final boolean isCollectWidgetLog() {
    if (isCollectWidgetLog == null) {
      isCollectWidgetLog = getBoolean4("is_collect_widget_log", false);
    }
    return isCollectWidgetLog;
  }

  /**
   * Debug logging, off unless switched on.
   */
  public final boolean isLogEnabled() {
    return getBoolean4("is_log_enabled", false);
  }

  public final long getFirstUseTime() {
    // The first call records the current time; apply updates the in-memory values at once, so the
    // read that follows returns the time just stored.
    if (isFirstUse()) {
      setLong("first_use_time", System.currentTimeMillis());
    }
    return getLong4("first_use_time", -1L);
  }

  private boolean isFirstUse() {
    // -1 is the "never recorded" marker used by getFirstUseTime.
    return getLong4("first_use_time", -1L) == -1L;
  }

  public final boolean isAllShareDataLoaded() {
    if (allShareDataLoaded == null) {
      allShareDataLoaded = getBoolean4("is_all_share_data_loaded", false);
    }
    return allShareDataLoaded;
  }

  public final void resetNewcomeUpgradeDialog() {
    // The cache and the stored flag are both set to false together.
    this.showNewcomeUpgradeDialog = Boolean.FALSE;
    setBoolean("is_showed_newcome_upgrade_dialog", false);
  }

  public final boolean isSignUp(String userId) {
    return getBoolean4("is_sign_up_" + userId, false);
  }

  public final long getSignUpCloseGuideTipsTime(String userId) {
    return getLong4("sign_up_user_close_guide_download_dida_tips_time_" + userId, -1L);
  }

  public final long getGuideWechatTipTime(String userId) {
    return getLong4("guide_to_download_dida_use_wechat_tip_" + userId, -1L);
  }

  /**
   * The four typed setters share this shape: any exception from opening or editing the file is
   * logged under TAG and swallowed, so a failed write leaves the stored value unchanged without
   * telling the caller.
   */
  public final void setBoolean(String key, boolean flag) {
    try {
      getDefaultSharedPrefs().edit().putBoolean(key, flag).apply();
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), (Throwable) e);
    }
  }

  /**
   * The four typed getters return defValue on any exception, including the ClassCastException
   * raised when the key holds a value of a different type.
   */
  public final boolean getBoolean4(String key, boolean defValue) {
    try {
      return getDefaultSharedPrefs().getBoolean(key, defValue);
    } catch (Exception e) {
      return defValue;
    }
  }

  public final void setLong(String key, long flag) {
    try {
      getDefaultSharedPrefs().edit().putLong(key, flag).apply();
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), (Throwable) e);
    }
  }

  public final long getLong4(String key, long defValue) {
    try {
      return getDefaultSharedPrefs().getLong(key, defValue);
    } catch (Exception e) {
      return defValue;
    }
  }

  public final void setInt(String key, int flag) {
    try {
      getDefaultSharedPrefs().edit().putInt(key, flag).apply();
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), (Throwable) e);
    }
  }

  public final int getInt4(String key, int defValue) {
    try {
      return getDefaultSharedPrefs().getInt(key, defValue);
    } catch (Exception e) {
      return defValue;
    }
  }

  public final void setString(String key, String flag) {
    try {
      getDefaultSharedPrefs().edit().putString(key, flag).apply();
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), (Throwable) e);
    }
  }

  public final String getString4(String key, String defValue) {
    try {
      return getDefaultSharedPrefs().getString(key, defValue);
    } catch (Exception e) {
      return defValue;
    }
  }

  public final Set<String> getStringSet(String key) {
    // getDefaultSharedPrefs does not return null once app is set, so this check does not change
    // the result; a missing key yields a new empty set.
    if (getDefaultSharedPrefs() == null) {
      return new HashSet<>();
    }

    // The returned set belongs to the preferences; addSpecialTheme copies it before adding to it.
    return getDefaultSharedPrefs().getStringSet(key, new HashSet<>());
  }

  public final void setStringSet(String key, Set<String> set) {
    if (getDefaultSharedPrefs() == null) {
      return;
    }

    // Persists the set with an asynchronous apply.
    getDefaultSharedPrefs().edit().putStringSet(key, set).apply();
  }

  public final void setHasSentProjectLimitAnalytics(boolean hasSentProjectLimitAnalytics) {
    setBoolean("has_send_project_show_limit_analytics", hasSentProjectLimitAnalytics);
  }

  public final void setHasSentTaskLimitAnalytics(boolean hasSentTaskLimitAnalytics) {
    setBoolean("has_send_task_show_limit_analytics", hasSentTaskLimitAnalytics);
  }

  public final void setHasSentShareProjectLimitAnalytics(boolean hasSentShareProjectLimitAnalytics) {
    setBoolean("has_send_share_project_show_limit_analytics", hasSentShareProjectLimitAnalytics);
  }

  public final void setShowProjectNumTips(boolean isShow) {
    setBoolean("show_project_num_tips", isShow);
  }

  /**
   * false hides the sign-up tip of the task list.
   */
  public final void setLoginTipShown(boolean isShow) {
    setBoolean("show_login_tip", isShow);
  }

  public final void setNewFeatureShowDetail(String id) {
    setBoolean("show_new_feature_show_detail_" + id, true);
  }

  public final void setGridCalendarVisible(boolean isVisible) {
    setBoolean("grid_calendar_visible", isVisible);
  }

  public final void hideImportWunderlistBanner() {
    setBoolean(SHOW_IMPORT_WUNDERLIST_BANNER, false);
  }

  public final void setNeedShowImportWunderlist(boolean isNeedShowImportWunderlist) {
    setBoolean("need_show_import_wunderlist", isNeedShowImportWunderlist);
  }

  public final long getLastShowProSuccessTime() {
    return getLong4("last_show_pro_success_time", -1L);
  }

  public final void setLastShowProSuccessTime(long lastShowProSuccessTime) {
    setLong("last_show_pro_success_time", lastShowProSuccessTime);
  }

  /**
   * The cache is filled once for whichever user id is passed first, and later calls with another
   * id return that cached value until resetFilterState clears it.
   */
  public final boolean isFilterGroupOpen(String currentUserId) {
    if (filterGroupOpen == null) {
      filterGroupOpen = getBoolean4("filter_group_open_" + currentUserId, false);
    }
    return filterGroupOpen;
  }

  /**
   * Drops the cached filter-group state, which is not keyed by user, so the next read loads the
   * state of the user signed in now.
   */
  public final void resetFilterState() {
    filterGroupOpen = null;
  }

  public final String getCalendarViewFilterAllTasks() {
    return getString4("calendar_view_filter_all_tasks_" + getCurrentUserSid(), "");
  }

  /**
   * The current user's title is what this class uses as the user sid in per-user keys.
   */
  public static String getCurrentUserSid() {
    return SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
  }

  public final void clearNeedCheckSubtasksSettings() {
    setBoolean("need_check_show_subtasks_settings", false);
  }

  public final void setShowBannerTips(boolean isShow) {
    setBoolean(SHOW_BANNER_TIPS, isShow);
  }

  public final void clearShowPomoSettingRedPoint() {
    setBoolean("show_pomo_setting_red_point", false);
  }

  public final NotificationMode getNotificationMode() {
    if (notificationMode == null) {
      // Defaults to SYSTEM's name when nothing is stored; the name is then resolved with
      // NotificationMode.getByName.
      notificationMode = NotificationMode.getByName(getString4("prefkey_group_notification", NotificationMode.SYSTEM.name()));
    }
    return notificationMode;
  }

  public final boolean isOverrideNotDisturbPriority() {
    if (overrideNotDisturbPriority == null) {
      overrideNotDisturbPriority = getBoolean4("prefkey_override_not_disturb_priority", false);
    }
    return overrideNotDisturbPriority;
  }

  public final void setOverrideNotDisturbPriority(boolean overrideNotDisturbPriority) {
    this.overrideNotDisturbPriority = overrideNotDisturbPriority;
    setBoolean("prefkey_override_not_disturb_priority", overrideNotDisturbPriority);
  }

  public final boolean isShowStatusBarOnLockScreen() {
    return getBoolean4("prefkey_show_status_bar_on_lock_screen", true);
  }

  public final void setYearlyPromotionReport2018(String username, String type) {
    setString("yearly_promotion_report_2018_" + username, type);
  }

  public final String getYearlyPromotionReport2018(String username) {
    return getString4("yearly_promotion_report_2018_" + username, "");
  }

  public final void hidePromotionReport2018(String username) {
    setBoolean("show_promotion_report_2018_" + username, false);
  }

  /**
   * Loads the current user's mode once, defaulting to 1, and serves later reads from
   * dateDisplayModes.
   */
  public final int getDateDisplayMode() {
    String userSid = app.getAccountManager().getCurrentUser().title;
    if (!dateDisplayModes.containsKey(userSid)) {
      dateDisplayModes.put(userSid, getInt4(LIST_DATE_DISPLAY_MODE + userSid, 1));
    }
    return dateDisplayModes.get(userSid);
  }

  public final void toggleDateDisplayMode() {
    // A mode of 1 becomes 2 and every other mode becomes 1, so a stored 2 (or any unexpected
    // value) switches back to 1.
    int newMode = getDateDisplayMode() == 1 ? 2 : 1;

    String userSid = app.getAccountManager().getCurrentUser().title;
    dateDisplayModes.put(userSid, newMode);
    setInt(LIST_DATE_DISPLAY_MODE + userSid, newMode);

    // The analytics event records the direction: 1 is reported as switching to dates, 2 as
    // switching to countdowns.
    AnalyticsHelper.getInstance().sendEvent("btn", newMode == 1 ? "switch_to_date" : "switch_to_countdown");
  }

  /**
   * Sets the mode for the current user like the toggle does, but sends no analytics event.
   */
  public final void setDateDisplayMode(int newMode) {
    String userSid = app.getAccountManager().getCurrentUser().title;
    dateDisplayModes.put(userSid, newMode);
    setInt(LIST_DATE_DISPLAY_MODE + userSid, newMode);
  }

  public final void setNeedUpdateStartDate(boolean isNeedUpdate) {
    setBoolean("need_update_task_start_date", isNeedUpdate);
  }

  /**
   * Synchronized on this instance, the same monitor the lazy file openers use.
   */
  public final synchronized boolean isNeedUpdateStartDate() {
    return getBoolean4("need_update_task_start_date", false);
  }

  /**
   * The two alarm times live only in memory and are not persisted.
   */
  public final Long getAlarmTimeA() {
    return alarmTimeA;
  }

  public final void setAlarmTimeA(Long alarmTimeA) {
    this.alarmTimeA = alarmTimeA;
  }

  public final Long getAlarmTimeB() {
    return alarmTimeB;
  }

  public final void setAlarmTimeB(Long alarmTimeB) {
    this.alarmTimeB = alarmTimeB;
  }

  public final String getDeviceUuid() {
    // A missing or empty id is generated with DensityUtils.generateSid and stored, so later calls
    // and later launches reuse the same value.
    if (TextUtils.isEmpty(deviceUuid)) {
      deviceUuid = getString4("device_uuid", null);
      if (TextUtils.isEmpty(deviceUuid)) {
        deviceUuid = DensityUtils.generateSid();
        setString("device_uuid", deviceUuid);
      }
    }
    return deviceUuid;
  }

  public final boolean isShowFirstCheckAnimator() {
    if (showFirstCheckAnimator == null) {
      showFirstCheckAnimator = getBoolean4("prefkey_has_show_first_check_animator", false);
    }
    return showFirstCheckAnimator;
  }

  public final boolean isNeedShowFirstCheckAnimator() {
    if (needShowFirstCheckAnimator == null) {
      needShowFirstCheckAnimator = getBoolean4("prefkey_need_show_first_check_animator", false);
    }
    return needShowFirstCheckAnimator;
  }

  public final void setNeedShowFirstCheckAnimator(boolean isNeedShow) {
    this.needShowFirstCheckAnimator = isNeedShow;
    setBoolean("prefkey_need_show_first_check_animator", isNeedShow);
  }

  public final boolean isGuideV5() {
    return getBoolean4("prefkey_guide_v5", true);
  }

  public final void disableGuideV5() {
    setBoolean("prefkey_guide_v5", false);
  }

  public final boolean isPomoSettingsTips() {
    return getBoolean4("prefkey_pomo_settings_tips", false);
  }

  public final void setPomoSettingsTips(boolean shown) {
    setBoolean("prefkey_pomo_settings_tips", shown);
  }

  public final void setQuickAddBtnPosition(int position) {
    // Stores the given position minus one: passing 2 stores 1 and passing 1 stores 0.
    setInt("prefkey_quick_add_btn_position", position - 1);
  }

  public final int getQuickAddBtnPosition() {
    // A stored 1 (also the default when nothing is stored) maps to LEFT and every other value to
    // RIGHT, so a stored 0 gives RIGHT.
    int position = getInt4("prefkey_quick_add_btn_position", 1);
    if (position == 1) {
      return Constants.QuickAddBtnPosition.LEFT;
    } else {
      return Constants.QuickAddBtnPosition.RIGHT;
    }
  }

  /**
   * An empty stored set returns false even when no names are passed; otherwise every passed name
   * must be present, so calling with no names and a non-empty set returns true.
   */
  public final boolean isSpecialThemeUnlocked(String... skins) {
    Set<String> skinSet = getStringSet("prefkey_special_themes_" + SelsaTixApplicationBase.getInstance().getCurrentUserId());
    if (skinSet.isEmpty()) {
      return false;
    }

    for (String name : skins) {
      if (!skinSet.contains(name)) {
        return false;
      }
    }

    return true;
  }

  public final void addSpecialTheme(String skin) {
    // Copies the stored set into a new HashSet before adding, then writes the copy back under the
    // current user id's key.
    Set<String> skinSet = new HashSet<>(getStringSet("prefkey_special_themes_" + SelsaTixApplicationBase.getInstance().getCurrentUserId()));
    skinSet.add(skin);
    setStringSet("prefkey_special_themes_" + SelsaTixApplicationBase.getInstance().getCurrentUserId(), skinSet);
  }

  public final boolean isHabitShowInToday() {
    // Defaults to true when nothing is stored.
    if (habitShowInToday == null) {
      habitShowInToday = getBoolean4("prefkey_habit_show_in_today", true);
    }
    return habitShowInToday;
  }

  public final void setHabitShowInToday(boolean show) {
    habitShowInToday = show;
    setBoolean("prefkey_habit_show_in_today", show);
  }

  public final boolean isUseMobileDataUpload() {
    return getBoolean4("prefkey_use_mobile_data_upload_attachment", false);
  }

  public final void setUseMobileDataUpload(boolean use) {
    setBoolean("prefkey_use_mobile_data_upload_attachment", use);
  }

  public final boolean isUseMobileDataDownload() {
    return getBoolean4("prefkey_use_mobile_data_download_attachment", false);
  }

  public final void setUseMobileDataDownload(boolean use) {
    setBoolean("prefkey_use_mobile_data_download_attachment", use);
  }

  public final boolean isShowUploadWarn() {
    // The warnings default to true, so they show until the disable method stores false.
    return getBoolean4("show_use_mobile_data_upload_attachment_warn", true);
  }

  public final void disableUploadWarn() {
    setBoolean("show_use_mobile_data_upload_attachment_warn", false);
  }

  public final boolean isShowDownloadWarn() {
    return getBoolean4("show_use_mobile_data_download_attachment_warn", true);
  }

  /**
   * Creates the schedule holder on first use and seeds its period from the stored string,
   * defaulting to "0"; a non-numeric stored value makes Long.valueOf throw, and the holder is then
   * left unset.
   */
  private NotificationSchedule getNotificationPeriodHolder() {
    if (notificationPeriodHolder == null) {
      notificationPeriodHolder = new NotificationSchedule();
      notificationPeriodHolder.period = Long.valueOf(getString4("prefkey_notification_period", "0"));
    }
    return notificationPeriodHolder;
  }
}
