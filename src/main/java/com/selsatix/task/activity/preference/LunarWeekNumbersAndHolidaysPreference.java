package com.selsatix.task.activity.preference;

import android.os.Bundle;
import android.preference.CheckBoxPreference;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PreferencesHelper2;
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
    // The numbered listener classes map as: $3 to lunar, $1 to week numbers, $2 to holidays.
    lunar.setOnPreferenceChangeListener(new LunarWeekNumbersAndHolidaysPreference$3(this, lunar));

    final CheckBoxPreference weekNumbers = (CheckBoxPreference) findPreference("prefkey_week_numbers");
    weekNumbers.setChecked(PreferencesHelper2.getInstance().getUserProfile().showWeekNumber);
    weekNumbers.setOnPreferenceChangeListener(new LunarWeekNumbersAndHolidaysPreference$1(this, weekNumbers));

    final CheckBoxPreference holidays = (CheckBoxPreference) findPreference("prefkey_holiday");
    // The holiday switch only stays when the URL builder reports holiday support. Otherwise it is
    // removed and gets no listener.
    if (SelsaTixApplicationBase.getInstance().getHttpUrlBuilder().isHolidaySupported()) {
      holidays.setChecked(PreferencesHelper2.getInstance().isHolidayEnabled());
      holidays.setOnPreferenceChangeListener(new LunarWeekNumbersAndHolidaysPreference$2(this, holidays));
    } else {
      getPreferenceScreen().removePreference(holidays);
    }
    actionBar.setTitle(R.string.lunar_week_holidays);
  }
}
