package com.selsatix.task.duedate;

import android.content.Context;
import android.media.AudioManager;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.TabBarItem;
import com.selsatix.task.data.Task3;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.date.HourMinuteSetting;
import com.selsatix.task.model.CustomizeSmartTimeConf;
import com.selsatix.task.model.QuickDateConfig;

import java.util.List;
import java.util.Map;

/**
 * The settings that travel with the account: read from the current user's profile (which sync
 * keeps in step with the server) and saved back to it. Also the show/hide/auto state of the smart
 * lists, which the sync sends up with the smart projects.
 */
public final class PreferencesHelper2 {

  private static PreferencesHelper2 instance;

  /**
   * Whether checklist items join the smart lists; taken from the profile by each getInstance.
   */
  public boolean smartListEnabled;

  private PreferencesHelper2() {
  }

  /**
   * Each call reloads the fields from the current profile.
   */
  public static synchronized PreferencesHelper2 getInstance() {
    if (instance == null) {
      instance = new PreferencesHelper2();
    }
    instance.smartListEnabled = instance.getUserProfile().showCheckList;
    return instance;
  }

  /**
   * The current user's profile, or a default one (not stored) when the user has none yet.
   */
  public UserProfile getUserProfile() {
    return SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUserProfile();
  }

  /**
   * Stores the profile and, when it belongs to the current user, hands the stored copy to the
   * cached user. A synced profile (status 2) is marked changed (status 1), so sync sends it up.
   */
  public void saveUserProfile(UserProfile profile) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    if (profile.status == 2) {
      profile.status = 1;
    }
    UserProfile saved = application.getUserProfileService().saveUserProfile(profile);
    Task3 user = application.getAccountManager().getCurrentUser();
    if (user.title != null && user.title.equals(saved.userId)) {
      user.project = saved;
    }
  }

  /**
   * The alert mode for Android 6 and later: reminders as alarm clocks, which Doze does not hold
   * back.
   */
  public void setAndroid6AlertMode(Boolean alertMode) {
    UserProfile profile = getUserProfile();
    profile.alertMode = alertMode;
    saveUserProfile(profile);
  }

  public void setShowWeekNumber(boolean showWeekNumber) {
    UserProfile profile = getUserProfile();
    profile.showWeekNumber = showWeekNumber;
    saveUserProfile(profile);
  }

  /**
   * The quick date options the user set up; sync sends them up with the profile.
   */
  public void saveQuickDateConfig(QuickDateConfig config) {
    UserProfile profile = getUserProfile();
    profile.quickDateConfig = config;
    profile.isQuickDateConfigSet = true;
    saveUserProfile(profile);
  }

  /**
   * The smart times of day of the profile (09:00, 13:00, 17:00 and 20:00 unless the user set
   * others).
   */
  public HourMinuteSetting getMorningHM() {
    return toHourMinute(getSmartTimeConf().morningTime);
  }

  public HourMinuteSetting getAfternoonHM() {
    return toHourMinute(getSmartTimeConf().afternoonTime);
  }

  public HourMinuteSetting getEveningHM() {
    return toHourMinute(getSmartTimeConf().eveningTime);
  }

  public HourMinuteSetting getNightHM() {
    return toHourMinute(getSmartTimeConf().nightTime);
  }

  private CustomizeSmartTimeConf getSmartTimeConf() {
    CustomizeSmartTimeConf conf = getUserProfile().customizeSmartTimeConf;
    return conf == null ? CustomizeSmartTimeConf.buildDefaultConf() : conf;
  }

  /**
   * "HH:mm" to its hour and minute.
   */
  private static HourMinuteSetting toHourMinute(String time) {
    String[] parts = time.split(":");
    return new HourMinuteSetting(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
  }

  public boolean isHolidayEnabled() {
    return getUserProfile().isHolidayEnabled;
  }

  /**
   * True while the phone's ringer is set to silent, so reminders play no sound.
   */
  public boolean isSilentMode() {
    AudioManager audioManager = (AudioManager) SelsaTixApplicationBase.getInstance()
        .getSystemService(Context.AUDIO_SERVICE);
    return audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
  }

  /**
   * A fresh copy of the settings each call, read from the current profile.
   */
  public static Settings getSettings() {
    return new Settings(getInstance().getUserProfile());
  }

  /**
   * Whether the habit tab is shown; a profile without stored tabs shows all of them.
   */
  public static boolean isHabitEnabled() {
    return isTabEnabled("HABIT");
  }

  /**
   * Whether the pomodoro tab is shown, and with it the pomodoro actions.
   */
  public static boolean isPomoAvailable() {
    return isTabEnabled("POMO");
  }

  /**
   * Turns the pomodoro back on, as it is by default: its tab shows again, and with it
   * isPomoAvailable and the pomodoro actions (the widget's "enable" after it was turned off).
   */
  public static void reset() {
    PreferencesHelper2 helper = getInstance();
    UserProfile profile = helper.getUserProfile();
    List<TabBarItem> tabBars = profile.getTabBars();
    for (TabBarItem tab : tabBars) {
      if ("POMO".equals(tab.getId())) {
        tab.setEnable(true);
      }
    }
    profile.tabBars = tabBars;
    helper.saveUserProfile(profile);
  }

  /**
   * Overdue tasks go at the top of the list.
   */
  public static boolean isCustomSortEnabled() {
    return getInstance().getUserProfile().posOfOverdue == Constants.OverduePosition.TOP_OF_LIST;
  }

  /**
   * The state of a smart list by its sid ("_special_id_tags", ...). statuses, when given, maps
   * sids to stored states and is read instead of the settings file.
   */
  public static Constants.SpecialIdType getShowStatus(String listSid, Map<String, Integer> statuses) {
    int status;
    if (statuses != null && statuses.containsKey(listSid)) {
      status = statuses.get(listSid);
    } else {
      status = SmartListPrefs.getInstance().getSpecialListStatus(listSid);
    }
    return Constants.SpecialIdType.fromStatus(status);
  }

  /**
   * Stores the state whose value ("auto", "show", "hide") is given. Returns false, storing
   * nothing, when that is already the state or the value names no state.
   */
  public static boolean setShowStatus(String listSid, String value) {
    for (Constants.SpecialIdType type : Constants.SpecialIdType.values()) {
      if (type.value.equals(value)) {
        if (getShowStatus(listSid, null) == type) {
          return false;
        }
        SmartListPrefs.getInstance().setSpecialListStatus(listSid, type.ordinal());
        return true;
      }
    }
    return false;
  }

  private static final SwipeKeys SWIPE_KEYS = new SwipeKeys();

  /**
   * The keys of the four swipe actions, for getPreferenceValue.
   */
  public static SwipeKeys getSwipeKeys() {
    return SWIPE_KEYS;
  }

  /**
   * The profile's value for a swipe key of getSwipeKeys: a Constants.SwipeAction, NONE when the
   * profile holds none. Any other key gives null.
   */
  public static Object getPreferenceValue(String key) {
    UserProfile profile = getInstance().getUserProfile();
    Constants.SwipeAction action;
    if (SWIPE_KEYS.zShortKey.equals(key)) {
      action = profile.swipeLRShort;
    } else if (SWIPE_KEYS.zLongKey.equals(key)) {
      action = profile.swipeLRLong;
    } else if (SWIPE_KEYS.shortKey.equals(key)) {
      action = profile.swipeRLShort;
    } else if (SWIPE_KEYS.longKey.equals(key)) {
      action = profile.swipeRLLong;
    } else {
      return null;
    }
    return action == null ? Constants.SwipeAction.NONE : action;
  }

  private static boolean isTabEnabled(String tabId) {
    List<TabBarItem> tabBars = getInstance().getUserProfile().tabBars;
    if (tabBars == null) {
      tabBars = TabBarItem.Companion.getDefaultTabBars();
    }
    for (TabBarItem tab : tabBars) {
      if (tabId.equals(tab.getId())) {
        return tab.getEnable();
      }
    }
    return false;
  }

  /**
   * Keys of the swipe actions on a task row: shortKey and longKey for a short and a long swipe
   * from right to left, zShortKey and zLongKey for left to right.
   */
  public static final class SwipeKeys {
    public final String shortKey = "swipe_rl_short";
    public final String longKey = "swipe_rl_long";
    public final String zShortKey = "swipe_lr_short";
    public final String zLongKey = "swipe_lr_long";
  }

  /**
   * The profile's settings under the names the list, tag and reminder code read them by.
   */
  public static final class Settings {

    /** Checklist items show in the smart lists and widgets. */
    public final boolean checklistEnabled;
    /** Recognised #tags are taken out of the title. */
    public final boolean removeRecognizedText;
    /** #tags (and dates) are recognised while typing. */
    public final boolean tagRecognitionEnabled;
    public final boolean weekStartMonday;
    /** Reminders are set as alarm clocks on Android 6 and later. */
    public final boolean useExactAlarm;
    /** Reminder notifications stay until handled. */
    public final boolean lightsEnabled;
    /** The week pager numbers its weeks; the day list draws its weeks again when it changes. */
    public final boolean monthMode;

    Settings(UserProfile profile) {
      checklistEnabled = profile.showCheckList;
      removeRecognizedText = profile.isTagRemovedInText;
      tagRecognitionEnabled = profile.isNLPEnabled;
      // The index of getFirstDayOfWeekIndex: 0 Sunday, 1 Monday, 2 Saturday.
      weekStartMonday = profile.startDayWeek == 1;
      useExactAlarm = profile.alertMode;
      lightsEnabled = profile.stickReminder;
      monthMode = profile.showWeekNumber;
    }
  }
}
