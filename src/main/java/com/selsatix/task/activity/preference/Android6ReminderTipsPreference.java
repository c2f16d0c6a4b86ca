/*
 * Settings screen with a single checkbox for the alert mode. The box starts from the user
 * profile's alertMode, and each toggle stores the new value through PreferencesHelper2 and then
 * sends a reminder-changed broadcast through the application instance.
 */
package com.selsatix.task.activity.preference;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.activities.TrackPreferenceActivity;
import com.selsatix.task.resources.R;

public class Android6ReminderTipsPreference extends TrackPreferenceActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.android_6_reminder_preference);
    final CheckBoxPreference checkBox = (CheckBoxPreference) findPreference("prefkey_android_6_alert_mode");
    checkBox.setChecked(PreferencesHelper2.getInstance().getUserProfile().alertMode);
    checkBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The box is set from the incoming value first, so the view already matches before the new
        // mode is stored and announced.
        checkBox.setChecked((Boolean) newValue);
        PreferencesHelper2.getInstance().setAndroid6AlertMode(((Boolean) newValue));
        SelsaTixApplicationBase.getInstance().sendTask2ReminderChangedBroadcast();
        // Returning true accepts the change, so the framework may also save the boolean under the
        // preference key, in addition to the explicit store above.
        return true;
      }
    });

    actionBar.setTitle(R.string.android_60_and_higher);
  }
}
