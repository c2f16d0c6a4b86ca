package com.selsatix.task.upload;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.selsatix.task.SelsaTixApplicationBase;

/**
 * The user's attachment uploads of the day: the time of the last counted upload and how many
 * uploads the day has had, kept in the default preferences.
 */
public final class DailyUploadCounter {
  private static final String KEY_LAST_TIME = "daily_upload_last_time";
  private static final String KEY_COUNT = "daily_upload_count";
  private static DailyUploadCounter instance;

  public static synchronized DailyUploadCounter getInstance() {
    if (instance == null) {
      instance = new DailyUploadCounter();
    }
    return instance;
  }

  /** The server refused an upload over the daily quota: today counts as used up. */
  public static void onQuotaExceeded() {
    getInstance().setLastTime(System.currentTimeMillis());
    getInstance().setUploadCount(Long.MAX_VALUE);
  }

  private SharedPreferences preferences() {
    return PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance());
  }

  /** True when no upload has been counted today. */
  public boolean isFirstToday() {
    return !DateUtils.isToday(preferences().getLong(KEY_LAST_TIME, 0));
  }

  public void setLastTime(long time) {
    preferences().edit().putLong(KEY_LAST_TIME, time).apply();
  }

  public long getUploadCount() {
    return preferences().getLong(KEY_COUNT, 0);
  }

  public void setUploadCount(long count) {
    preferences().edit().putLong(KEY_COUNT, count).apply();
  }
}
