/*
 * Decides whether an announcement applies on this device now, by time window, dismissal, app
 * version code and language. Each check returns a boolean, and a bound of zero or less leaves that
 * side open.
 */
package com.selsatix.task.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.model.AnnouncementModel;

import java.util.Locale;

/** The conditions for showing an announcement. */
public final class AnnouncementUtils {

  private AnnouncementUtils() {
  }

  public static boolean isInTimeRange(AnnouncementModel model) {
    long now = System.currentTimeMillis();
    // Both ends are inclusive; startTime 0 with endTime 1000 matches any time up to 1000.
    return (model.startTime <= 0 || now >= model.startTime)
        && (model.endTime <= 0 || now <= model.endTime);
  }

  /** The user has not closed this announcement. */
  public static boolean isNotDismissed(AnnouncementModel model) {
    // Dismissal is stored per announcement id.
    return !PreferencesHelper.getInstance().getBoolean4("announcement_dismissed_" + model.id, false);
  }

  public static boolean matchesVersion(AnnouncementModel model) {
    int version;
    try {
      SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
      version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // If the package info can't be read, the announcement does not match.
      return false;
    }
    return (model.minVersion <= 0 || version >= model.minVersion)
        && (model.maxVersion <= 0 || version <= model.maxVersion);
  }

  public static boolean matchesLanguage(AnnouncementModel model) {
    // An empty language matches every locale; otherwise only the language code is compared,
    // ignoring case and country.
    return TextUtils.isEmpty(model.language)
        || model.language.equalsIgnoreCase(Locale.getDefault().getLanguage());
  }
}
