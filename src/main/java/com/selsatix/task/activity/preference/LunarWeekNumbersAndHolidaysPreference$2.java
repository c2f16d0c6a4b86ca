package com.selsatix.task.activity.preference;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.selsatix.task.data.UserProfile;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.job.HolidayDailyCheckJob;
import com.selsatix.task.job.JobScheduler2;

final class LunarWeekNumbersAndHolidaysPreference$2 implements Preference.OnPreferenceChangeListener {
  final /* synthetic */ CheckBoxPreference val$holidays;

  LunarWeekNumbersAndHolidaysPreference$2(LunarWeekNumbersAndHolidaysPreference activity, CheckBoxPreference checkBoxPreference) {
    val$holidays = checkBoxPreference;
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    boolean isHolidayEnabled = ((Boolean) newValue).booleanValue();
    val$holidays.setChecked(isHolidayEnabled);

    UserProfile userProfile = PreferencesHelper2.getInstance().getUserProfile();
    // The profile is saved, its status set to 1 and a restart flagged only on a real change.
    // Toggling to the same value writes nothing.
    if (userProfile.isHolidayEnabled != isHolidayEnabled) {
      userProfile.isHolidayEnabled = isHolidayEnabled;
      userProfile.status = 1;
      PreferencesHelper2.getInstance().saveUserProfile(userProfile);
      PreferencesHelper.getInstance().needRestart = true;
    }

    // Scheduling runs on every enable, even if holidays were already on. Disabling never cancels
    // the job here.
    if (isHolidayEnabled) {
      JobScheduler2.Companion
          .getInstance().scheduleDailyJob(HolidayDailyCheckJob.class, "holiday_daily_check");
    }
    // Unlike the lunar and week-number listeners, this one returns true, so the framework applies
    // the change too.
    return true;
  }

}
