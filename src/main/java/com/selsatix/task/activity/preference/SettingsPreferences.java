package com.selsatix.task.activity.preference;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import androidx.core.app.ActivityCompat;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.TrackPreferenceActivity;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.model.Theme;
import com.selsatix.task.promotion.ThemeManager;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.CalendarSwitch;
import com.selsatix.task.utils.ResearchUtils;
import com.selsatix.task.utils.NotificationRingtones;

import java.util.List;

/**
 * The settings screen opened from the main screen's menu: the theme, the notification ringtone,
 * and the rows that open the sub-screens (lunar calendar, week numbers and holidays; the reminder
 * tips; battery optimization; the app shortcuts). A free user who picks a Pro or locked theme
 * keeps the theme that {@link PreferencesHelper#resetThemeIfLocked} leaves. The calendar switch
 * shows the calendars' events in the lists; turned on, it asks to read the device calendar. A
 * signed-in user also has the app lock's switch.
 */
public class SettingsPreferences extends TrackPreferenceActivity {

  private CustomRingtonePreference ringtonePreference;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
    actionBar.setTitle(R.string.settings);

    ListPreference themes = (ListPreference) findPreference("prefkey_theme");
    List<Theme> all = ThemeManager.getInstance().getThemes();
    CharSequence[] ids = new CharSequence[all.size()];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = all.get(i).id;
    }
    themes.setEntries(ids);
    themes.setEntryValues(ids);
    themes.setValue(ThemeManager.getInstance().getTheme().id);
    themes.setSummary(themes.getValue());
    themes.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        PreferencesHelper helper = PreferencesHelper.getInstance();
        helper.setTheme(ThemeManager.getInstance().getTheme((String) newValue));
        if (!SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser()
            .isCompleted()) {
          helper.resetThemeIfLocked();
          // The theme left after the check is the one kept for the user.
          helper.setTheme(helper.getTheme());
        }
        recreate();
        return false;
      }
    });

    // The user research, run for the China app's users; a tap marks it seen.
    Preference research = findPreference("prefkey_research");
    if (!ResearchUtils.isResearchEnabled()) {
      getPreferenceScreen().removePreference(research);
    }
    research.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        PreferencesHelper.getInstance().setBoolean("is_setting_research_clicked", true);
        return false;
      }
    });

    // The app's own sound goes into the shared notification sounds once.
    if (!NotificationRingtones.isPopRingtoneInstalled()) {
      NotificationRingtones.initPopRingtone();
    }
    ringtonePreference = (CustomRingtonePreference) findPreference("prefkey_notification_ringtone");
    ringtonePreference.setSource(new CustomRingtonePreference.RingtoneSource() {
      @Override
      public String getUriString() {
        return PreferencesHelper.getInstance().getRingtone();
      }

      @Override
      public Uri getUri() {
        return NotificationRingtones.getDefaultPopUri();
      }

      @Override
      public String getSummaryText() {
        return String.valueOf(ringtonePreference.getSummary());
      }

      @Override
      public String getRingtoneName() {
        return NotificationRingtones.getPopName();
      }

      @Override
      public String getTitle() {
        return getString(R.string.notification_ringtone);
      }

      @Override
      public void onPermissionGranted() {
        ringtonePreference.startPicker();
      }
    });
    ringtonePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        ringtonePreference.requestRingtone();
        return true;
      }
    });
    ringtonePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        PreferencesHelper.getInstance().setRingtone((Uri) newValue);
        return true;
      }
    });

    findPreference("prefkey_calendar_list_tab_enabled").setOnPreferenceChangeListener(
        new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The helper reads the setting once; the lists read it from there.
            PreferencesHelper.getInstance().calendarListTabEnabled = (Boolean) newValue;
            if ((Boolean) newValue && !CalendarSwitch.isEnabled()) {
              ActivityCompat.requestPermissions(SettingsPreferences.this,
                  new String[] {Manifest.permission.READ_CALENDAR}, 0);
            }
            return true;
          }
        });

    // The app lock asks for the account's password, which only a signed-in user has.
    CheckBoxPreference lock = (CheckBoxPreference) findPreference("prefkey_app_lock");
    if (SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().isUrgent()) {
      getPreferenceScreen().removePreference(lock);
    } else {
      lock.setChecked(PreferencesHelper.getInstance().getNeedPatternReset());
      lock.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
          PreferencesHelper.getInstance().setNeedPatternReset((Boolean) newValue);
          return true;
        }
      });
    }
  }
}
