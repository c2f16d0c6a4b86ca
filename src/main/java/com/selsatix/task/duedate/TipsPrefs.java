/*
 * Lazily created singleton over the default shared preferences that tracks whether each tip should
 * still show. A flag reads true until dismissFlag writes false for its key. Nothing here writes
 * true back, so a dismissal lasts until the stored value is cleared.
 */
package com.selsatix.task.duedate;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selsatix.task.SelsaTixApplicationBase;

/**
 * Stores one-time tip flags in the default shared preferences.
 */
public class TipsPrefs {
  private static TipsPrefs instance;

  private SharedPreferences preferences;

  private TipsPrefs()   {
    // Not allow to instantiate
  }

  /**
   * Double-checked creation under the class lock. The preferences themselves load on first use,
   * not here.
   */
  public static TipsPrefs getInstance() {
    if (instance == null) {
      synchronized (TipsPrefs.class) {
        if (instance == null) {
          instance = new TipsPrefs();
        }
      }
    }
    return instance;
  }

  private SharedPreferences getPreferences() {
    if (preferences == null) {
      synchronized (this) {
        if (preferences == null) {
          preferences = PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance());
        }
      }
    }
    return preferences;
  }

  public final void dismissFlag(String key) {
    getPreferences().edit().putBoolean(key, false).apply();
  }

  public final boolean getFlag(String key) {
    return getPreferences().getBoolean(key, true);
  }

  public final void putLong2(String key, long value) {
    getPreferences().edit().putLong(key, value).apply();
  }

  /**
   * Returns -1 when the key was never written.
   */
  public final long getLong2(String key) {
    return getPreferences().getLong(key, -1L);
  }

  // --------------------------- instance methods ---------------------------
  public final boolean shouldShowGetStartTips() {
    return getFlag("show_get_start_tips");
  }

  public final void dismissGetStartTips() {
    dismissFlag("show_get_start_tips");
  }

  /**
   * Read back through getFlag with the key show_advance_skills_tips; the same pattern applies to
   * show_task_system_tips below.
   */
  public final void dismissAdvanceSkillsTips() {
    dismissFlag("show_advance_skills_tips");
  }

  public final void dismissTaskSystemTips() {
    dismissFlag("show_task_system_tips");
  }

  public final boolean shouldShowDragAddKeyTips() {
    return getFlag("show_drag_add_key_new_location_tips");
  }

  public final void dismissDragAddKeyTips() {
    dismissFlag("show_drag_add_key_new_location_tips");
  }

  public final boolean shouldShowSkipDateTips() {
    return getFlag("show_skip_date_tips");
  }

  public final void dismissSkipDateTips() {
    dismissFlag("show_skip_date_tips");
  }

}
