/*
 * Screen of three checkboxes for lunar dates, week numbers and holidays. Each box starts from
 * PreferencesHelper2 and writes back through its own listener. The holiday box is removed when the
 * URL builder reports that holidays are not supported. Lunar and holiday changes update the user
 * profile, set its status to 1, save it and set needRestart. Week numbers are stored with a single
 * setter.
 */
package com.selsatix.task.activity.preference;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.job.HolidayDailyCheckJob;
import com.selsatix.task.job.JobScheduler2;
import com.selsatix.task.activities.TrackPreferenceActivity;
import com.selsatix.task.resources.R;

/**
 * Lunar, Week numbers and holidays preferences.
 * <p>
 */
public class LunarWeekNumbersAndHolidaysPreference extends TrackPreferenceActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.preference_lunar_week_numbers_and_holiday);

    final CheckBoxPreference lunar = (CheckBoxPreference) findPreference("prefkey_lunar");
    lunar.setChecked(PreferencesHelper2.getInstance().getUserProfile().isLunarEnabled);
    // The listener classes map as: LunarChangeListener to lunar, WeekNumbersChangeListener to week
    // numbers, HolidaysChangeListener to holidays.
    lunar.setOnPreferenceChangeListener(new LunarChangeListener(this, lunar));

    final CheckBoxPreference weekNumbers = (CheckBoxPreference) findPreference("prefkey_week_numbers");
    weekNumbers.setChecked(PreferencesHelper2.getInstance().getUserProfile().showWeekNumber);
    weekNumbers.setOnPreferenceChangeListener(new WeekNumbersChangeListener(this, weekNumbers));

    final CheckBoxPreference holidays = (CheckBoxPreference) findPreference("prefkey_holiday");
    // When holidays are unsupported, the box is taken off the screen and never gets a listener.
    if (SelsaTixApplicationBase.getInstance().getHttpUrlBuilder().isHolidaySupported()) {
      holidays.setChecked(PreferencesHelper2.getInstance().isHolidayEnabled());
      holidays.setOnPreferenceChangeListener(new HolidaysChangeListener(this, holidays));
    } else {
      getPreferenceScreen().removePreference(holidays);
    }
    actionBar.setTitle(R.string.lunar_week_holidays);
  }

  /**
   * Writes the lunar flag into the user profile instead of leaving it to the framework's own
   * storage.
   */
  static final class LunarChangeListener implements Preference.OnPreferenceChangeListener {
    final CheckBoxPreference lunar;

    LunarChangeListener(LunarWeekNumbersAndHolidaysPreference activity, CheckBoxPreference lunar) {
      this.lunar = lunar;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
      lunar.setChecked(((Boolean) newValue).booleanValue());
      boolean isLunarEnable = ((Boolean) newValue).booleanValue();
      UserProfile userProfile = PreferencesHelper2.getInstance().getUserProfile();
      // The profile is saved and a restart requested only on a real change, so choosing the same
      // value again writes nothing.
      if (userProfile.isLunarEnabled != isLunarEnable) {
        userProfile.isLunarEnabled = isLunarEnable;
        userProfile.status = 1;
        PreferencesHelper2.getInstance().saveUserProfile(userProfile);
        PreferencesHelper.getInstance().needRestart = true;
      }

      // The event name is read back from the profile after the save, so it reports the stored
      // value.
      AnalyticsHelper.getInstance().sendEvent("advance",
          PreferencesHelper2.getInstance().getUserProfile().isLunarEnabled ?
              "enable_lunar" : "disable_lunar");
      // Returning false rejects the framework's own update and saving of the value. That is why
      // the box is checked by hand above.
      return false;
    }

  }

  static final class WeekNumbersChangeListener implements Preference.OnPreferenceChangeListener {
    final CheckBoxPreference weekNumbers;

    WeekNumbersChangeListener(LunarWeekNumbersAndHolidaysPreference activity, CheckBoxPreference weekNumbers) {
      this.weekNumbers = weekNumbers;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
      // The box is checked by hand because the false return below stops the framework from doing
      // it; unlike the lunar listener, there is no change check and no restart flag.
      weekNumbers.setChecked(((Boolean) newValue).booleanValue());
      PreferencesHelper2.getInstance().setShowWeekNumber(((Boolean) newValue).booleanValue());
      return false;
    }

  }

  static final class HolidaysChangeListener implements Preference.OnPreferenceChangeListener {
    final CheckBoxPreference holidays;

    HolidaysChangeListener(LunarWeekNumbersAndHolidaysPreference activity, CheckBoxPreference holidays) {
      this.holidays = holidays;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
      boolean isHolidayEnabled = ((Boolean) newValue).booleanValue();
      holidays.setChecked(isHolidayEnabled);

      UserProfile userProfile = PreferencesHelper2.getInstance().getUserProfile();
      // Same compare-then-save rule as the lunar listener: the status, save and restart flag apply
      // only when the value differs.
      if (userProfile.isHolidayEnabled != isHolidayEnabled) {
        userProfile.isHolidayEnabled = isHolidayEnabled;
        userProfile.status = 1;
        PreferencesHelper2.getInstance().saveUserProfile(userProfile);
        PreferencesHelper.getInstance().needRestart = true;
      }

      // The daily holiday check is scheduled only when enabling; turning holidays off schedules
      // nothing here.
      if (isHolidayEnabled) {
        JobScheduler2.Companion
            .getInstance().scheduleDailyJob(HolidayDailyCheckJob.class, "holiday_daily_check");
      }
      // Unlike the other two listeners, this one returns true, so the framework also keeps its own
      // value for the key.
      return true;
    }

  }
}
