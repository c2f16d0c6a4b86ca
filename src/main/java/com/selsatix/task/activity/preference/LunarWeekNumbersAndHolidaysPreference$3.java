package com.selsatix.task.activity.preference;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.PreferencesHelper2;

final class LunarWeekNumbersAndHolidaysPreference$3 implements Preference.OnPreferenceChangeListener {
  final /* synthetic */ CheckBoxPreference val$lunar;

  LunarWeekNumbersAndHolidaysPreference$3(LunarWeekNumbersAndHolidaysPreference activity, CheckBoxPreference checkBoxPreference) {
    val$lunar = checkBoxPreference;
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    val$lunar.setChecked(((Boolean) newValue).booleanValue());
    boolean isLunarEnable = ((Boolean) newValue).booleanValue();
    UserProfile userProfile = PreferencesHelper2.getInstance().getUserProfile();
    // Same rule as holidays: the profile is only saved, marked status 1 and flagged for restart
    // when the value actually differs.
    if (userProfile.isLunarEnabled != isLunarEnable) {
      userProfile.isLunarEnabled = isLunarEnable;
      userProfile.status = 1;
      PreferencesHelper2.getInstance().saveUserProfile(userProfile);
      PreferencesHelper.getInstance().needRestart = true;
    }

    // The event is sent on every change, even a no-op. Its label comes from the profile as read
    // back after the save.
    AnalyticsHelper.getInstance().sendEvent("advance",
        PreferencesHelper2.getInstance().getUserProfile().isLunarEnabled ?
            "enable_lunar" : "disable_lunar");
    return false;
  }

}
