package com.selsatix.task.prefs;

import android.content.SharedPreferences;

import com.selsatix.task.duedate.PreferencesHelper;

/**
 * The app's default settings file, with in-memory copies of flags read often (null until set).
 */
public final class SharedPrefsManager {

  private static SharedPrefsManager instance;

  /**
   * Copy of "show_voice_tips": whether the hold-for-voice tip on the add button is still shown.
   */
  public Boolean showVoiceTips = null;

  private SharedPrefsManager() {
  }

  public static synchronized SharedPrefsManager getInstance() {
    if (instance == null) {
      instance = new SharedPrefsManager();
    }
    return instance;
  }

  public SharedPreferences getPreferences() {
    return PreferencesHelper.getInstance().getDefaultSharedPrefs();
  }
}
