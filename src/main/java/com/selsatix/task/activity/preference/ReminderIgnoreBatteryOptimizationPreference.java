/*
 * Screen with one checkbox for ignoring battery optimization. Toggling it opens a system settings
 * screen rather than changing anything directly. onResume then resets the box from what
 * PowerManager reports, so the box always reflects the system state after the user returns.
 */
package com.selsatix.task.activity.preference;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.Settings;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.TrackPreferenceActivity;
import com.selsatix.task.activity.tips.BatteryOptimizationHelper;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.resources.R;

public class ReminderIgnoreBatteryOptimizationPreference extends TrackPreferenceActivity {
  private CheckBoxPreference batteryOptimizationPref;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.ignore_battery_optimization_preference);

    batteryOptimizationPref = (CheckBoxPreference) findPreference("prefkey_ignore_battery_optimization");
    batteryOptimizationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        final boolean checked = (boolean) newValue;
        // This check only shows the choice until onResume overwrites it with the real system
        // state.
        batteryOptimizationPref.setChecked(checked);

        final Intent intent;
        // When AppUtils asks for it, the general optimization list opens in both directions.
        // Otherwise checking opens the per-app request for this package, and unchecking opens the
        // list, where the exemption can be removed.
        if (AppUtils.shouldOpenBatteryOptimizationSettings()) {
          intent = new Intent();
          intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        } else {
          intent = new Intent();
          if (checked) {
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
          } else {
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
          }
        }
        Context context = ReminderIgnoreBatteryOptimizationPreference.this;
        // startActivity throws if no activity handles the intent; the exception is logged so the
        // screen keeps running.
        try {
          context.startActivity(intent);
        } catch (Exception e) {
          AppLog.e("#startActivity", e.getMessage(), (Throwable) e);
        }
        return true;
      }
    });

    actionBar.setTitle(R.string.ignore_battery_optimization);
  }

  @Override
  public void onResume() {
    super.onResume();

    final CheckBoxPreference batteryOptimize = batteryOptimizationPref;
    BatteryOptimizationHelper helper = BatteryOptimizationHelper.getInstance();
    final boolean checked;
    // Below Android M there is no such optimization, so the box is always shown unchecked there.
    if (!AppUtils.isAndroidMOrLater()) {
      checked = false;
    } else {
      // The PowerManager is cached on the shared helper singleton the first time it is needed and
      // reused afterwards.
      if (helper.powerManager == null) {
        helper.powerManager = (PowerManager) SelsaTixApplicationBase.getInstance().getSystemService(Context.POWER_SERVICE);
      }
      checked = helper.powerManager.isIgnoringBatteryOptimizations(SelsaTixApplicationBase.getInstance().getPackageName());
    }
    batteryOptimize.setChecked(checked);
  }
}
