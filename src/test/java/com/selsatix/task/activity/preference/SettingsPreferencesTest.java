/*
 * Opens the settings screen through the main menu and walks its sub-screens by following the
 * intent that each tapped row returns. The screens covered are week numbers and holidays, battery
 * optimization, themes, the research page and the notification sound. Results are checked where
 * they are kept: the user profile, shared preferences, ThemeManager and pending jobs. Some are
 * also checked by reopening a screen to see the stored value shown. The last test ties the
 * ringtone setting to what a reminder posts, by running a reminder alarm through TaskAlertReceiver
 * and reading the sound of the notification's channel.
 */
package com.selsatix.task.activity.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ListDriver.tapSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;

import cn.selsatix.task.research.ResearchActivity;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Promotion2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.reminder.TaskAlertReceiver;
import com.selsatix.task.job.HolidayDailyCheckJob;
import com.selsatix.task.job.JobScheduler2;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.promotion.ThemeManager;
import com.selsatix.task.utils.NotificationRingtones;
import com.selsatix.task.view.GTasksDialog;

import java.io.File;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import start.Alarms;
import start.ListDriver;
import start.Singletons;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class SettingsPreferencesTest {

  @Test
  public void theMenuOpensSettingsWhoseSubScreensKeepTheirChanges() throws Exception {
    PreferenceActivity settings = openSettings();

    // Week numbers: the change is kept in the profile and shown when the screen opens again.
    PreferenceActivity lunar = open(tapSetting(settings, "prefkey_lunar_week_holidays"));
    tapSetting(lunar, "prefkey_week_numbers");
    assertTrue(PreferencesHelper2.getInstance().getUserProfile().showWeekNumber);
    // The sub-screen is opened again from settings, so the check box reflects the stored value
    // rather than the earlier screen's state.
    lunar = open(tapSetting(settings, "prefkey_lunar_week_holidays"));
    assertTrue(((CheckBoxPreference) lunar.findPreference("prefkey_week_numbers")).isChecked());
    // The default server is no China host: no holidays row.
    assertNull(lunar.findPreference("prefkey_holiday"));

    // The battery switch asks the system to exempt the app.
    PreferenceActivity battery = open(tapSetting(settings, "prefkey_ignore_battery_optimization_screen"));
    Intent request = tapSetting(battery, "prefkey_ignore_battery_optimization");
    assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
    assertEquals("package:" + battery.getPackageName(), request.getDataString());
  }

  @Test
  public void aChinaServerShowsHolidaysWhoseSwitchSchedulesTheDailyCheck() throws Exception {
    StartApp.launch();
    Context app = SelsaTixApplicationBase.getInstance();
    // commit writes synchronously, so the holidays screen opened next already sees the .cn base
    // URL that makes the holidays row appear.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("server_base_url", "https://api.example.cn").commit();
    PreferenceActivity lunar = open(new Intent(app, LunarWeekNumbersAndHolidaysPreference.class));
    // Holidays are on by default; off schedules nothing, on again schedules the daily check.
    assertTrue(((CheckBoxPreference) lunar.findPreference("prefkey_holiday")).isChecked());
    // The platform scheduler is fetched here so that its pending jobs can be read after each tap.
    JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    // The job scheduler keeps the Application it was first made with; this test's is another.
    Singletons.forget(JobScheduler2.class);
    // Holidays start checked, so the first tap turns them off and the second turns them back on.
    tapSetting(lunar, "prefkey_holiday");
    assertFalse(PreferencesHelper2.getInstance().isHolidayEnabled());
    assertFalse(holidayCheckPending(jobs));
    tapSetting(lunar, "prefkey_holiday");
    assertTrue(PreferencesHelper2.getInstance().isHolidayEnabled());
    assertTrue(holidayCheckPending(jobs));
  }

  /**
   * True when any pending job runs HolidayDailyCheckJob, matched by the service's class name;
   * false for an empty list.
   */
  private static boolean holidayCheckPending(JobScheduler jobs) {
    for (android.app.job.JobInfo job : jobs.getAllPendingJobs()) {
      if (job.getService().getClassName().equals(HolidayDailyCheckJob.class.getName())) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void aFreeThemeIsAppliedAndAProThemeStaysLockedForTheFreeUser() throws Exception {
    PreferenceActivity settings = openSettings();
    pickTheme(settings, "dark");
    assertEquals("dark", ThemeManager.getInstance().getTheme().id);
    // Reopening settings gives an activity created under the new theme, whose colorPrimary must
    // resolve to the dark theme's primary color.
    settings = openSettings();
    TypedValue primary = new TypedValue();
    settings.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
    assertEquals(ThemeManager.getInstance().getTheme("dark").primaryColor, primary.data);

    // Picking autumn as a free user leaves the theme at default, and the per-user preference,
    // keyed by prefkey_theme plus the current user's title, also holds default.
    pickTheme(settings, "autumn");
    assertEquals("default", ThemeManager.getInstance().getTheme().id);
    String user = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    assertEquals("default", PreferencesHelper.getInstance().getDefaultSharedPrefs()
        .getString("prefkey_theme" + user, null));

    // "universe" is locked until the annual report's share unlocks it; then it stays chosen.
    pickTheme(openSettings(), "universe");
    assertEquals("default", ThemeManager.getInstance().getTheme().id);
    // Adding universe as a special theme unlocks it, so the second pick is kept.
    PreferencesHelper.getInstance().addSpecialTheme("universe");
    pickTheme(openSettings(), "universe");
    assertEquals("universe", ThemeManager.getInstance().getTheme().id);
  }

  @Test
  public void theResearchRowOpensThePromotionsPageForTheUser() throws Exception {
    PreferenceActivity settings = openSettings();
    Promotion2 promotion = new Promotion2();
    promotion.url = "https://www.taskapp.example/research";
    promotion.createdTime = new Date();
    SelsaTixApplicationBase.getInstance().getDaoSession().getPromotionDao().insert(promotion);
    // The research row's intent launches ResearchActivity, whose first content child is the
    // WebView.
    Activity research = Robolectric.buildActivity(ResearchActivity.class,
        tapSetting(settings, "prefkey_research")).setup().get();
    WebView page = (WebView) ((ViewGroup) research.findViewById(android.R.id.content)).getChildAt(0);
    String uid = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser()
        .getUserId();
    // The stored promotion's URL is loaded with the user's id appended as the uid query parameter.
    assertEquals("https://www.taskapp.example/research?uid=" + uid,
        shadowOf(page).getLastLoadedUrl());
  }

  @Test
  public void theAppSoundIsInstalledAndTheChosenRingtoneIsKept() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    PreferenceActivity settings = openSettings();
    File pop = new File(Environment.getExternalStorageDirectory(),
        "media/audio/notifications/" + NotificationRingtones.popFileName);
    // The sound file may not be written yet when settings opens, so the test polls up to 50 times
    // at 100 ms, about five seconds.
    for (int i = 0; i < 50 && !pop.exists(); i++) {
      Thread.sleep(100);
    }
    assertTrue(pop.exists());

    // The first time an explanation comes before the picker.
    tapSetting(settings, "prefkey_notification_ringtone");
    ((GTasksDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
    GTasksDialog picker = (GTasksDialog) ShadowDialog.getLatestDialog();
    // Row 1 of the picker is the system default notification sound, as this assertion and the
    // reopened summary show.
    picker.listView.performItemClick(null, 1, 1);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString(),
        PreferencesHelper.getInstance().getRingtone());
    settings = openSettings();
    assertEquals(settings.getString(R.string.default_ringtone),
        settings.findPreference("prefkey_notification_ringtone").getSummary().toString());
  }

  @Test
  public void theNextReminderRingsWithTheSoundPickedInSettings() throws Exception {
    PreferenceActivity settings = openSettings();
    // With nothing picked yet, a reminder two minutes ahead rings with the app's own pop sound.
    assertEquals(NotificationRingtones.getDefaultPopUri(), remind(2));

    // Silence, picked after the explanation.
    tapSetting(settings, "prefkey_notification_ringtone");
    ((GTasksDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
    ((GTasksDialog) ShadowDialog.getLatestDialog()).listView.performItemClick(null, 0, 0);
    shadowOf(Looper.getMainLooper()).idle();
    // Row 0, picked above, is silence, so the next reminder's channel has no sound and remind
    // returns null.
    assertNull(remind(1));
  }

  /**
   * A task some minutes ahead with an on-time reminder, whose alarm (the earliest) fires; the
   * sound of the channel the reminder was posted on.
   */
  private static Uri remind(int minutes) {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    // minutes * 60000L is computed as a long; for 2 the due date is 120000 ms after now.
    Task2 task = ListDriver.newTask("Call mum",
        new Date(System.currentTimeMillis() + minutes * 60000L));
    ReminderUtils.addReminder("TRIGGER:-PT0S", task);
    ReminderUtils.scheduleReminders(task);
    // The alarm's saved intent is handed to the receiver directly instead of waiting for the alarm
    // to fire.
    new TaskAlertReceiver().onReceive(app, shadowOf(Alarms.next().operation).getSavedIntent());
    NotificationManager notifications =
        (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification is looked up with a null tag and the task id as its int id, and its
    // channel's sound is returned.
    return notifications.getNotificationChannel(shadowOf(notifications)
        .getNotification(null, task.getId().intValue()).getChannelId()).getSound();
  }

  private static PreferenceActivity openSettings() throws Exception {
    Activity main = StartApp.launch();
    // Selecting the settings item only starts the settings activity by intent; open builds the
    // activity from that intent.
    main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
    return open(shadowOf(main).getNextStartedActivity());
  }

  private static PreferenceActivity open(Intent intent) throws Exception {
    // The activity class comes from the intent's component; asSubclass throws ClassCastException
    // if it is not a PreferenceActivity.
    Class<? extends PreferenceActivity> type = Class.forName(intent.getComponent().getClassName())
        .asSubclass(PreferenceActivity.class);
    PreferenceActivity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
    // Idling lets the preference list be built before callers tap its rows.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  private static void pickTheme(PreferenceActivity settings, String id) {
    tapSetting(settings, "prefkey_theme");
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ListAdapter items = dialog.getListView().getAdapter();
    // Theme items are matched against id by their string form. A match is clicked and then idled
    // so the choice is applied; an id not in the list fails the test.
    for (int i = 0; i < items.getCount(); i++) {
      if (id.equals(String.valueOf(items.getItem(i)))) {
        dialog.getListView().performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    throw new AssertionError("no theme " + id);
  }
}
