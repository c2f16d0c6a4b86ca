package com.selsatix.task.activity.preference;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.selsatix.task.duedate.PreferencesHelper2;

/**
 * Week-number switch listener. The value goes to PreferencesHelper2 rather than to the box's own
 * key.
 */
final class LunarWeekNumbersAndHolidaysPreference$1 implements Preference.OnPreferenceChangeListener {
  final /* synthetic */ CheckBoxPreference val$weekNumbers;

  LunarWeekNumbersAndHolidaysPreference$1(LunarWeekNumbersAndHolidaysPreference activity, CheckBoxPreference checkBoxPreference) {
    val$weekNumbers = checkBoxPreference;
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    val$weekNumbers.setChecked(((Boolean) newValue).booleanValue());
    PreferencesHelper2.getInstance().setShowWeekNumber(((Boolean) newValue).booleanValue());
    // Returning false stops the framework from applying the change; the setChecked call above
    // updates the box instead.
    return false;
  }

}
