/*
 * Lets the user configure a pomodoro home-screen widget: a per-widget theme and background alpha,
 * plus the shared pomodoro durations and auto-start flags. onStart copies the stored values from
 * PomodoroPrefs into fields once, and the preference listeners edit only those fields while
 * refreshing the summaries and the preview. The toolbar's back button is the save path. It writes
 * a changed config through PomodoroConfigService and schedules a sync job, stores every field back
 * into PomodoroPrefs, broadcasts a widget update and finishes the activity with RESULT_OK.
 * PomodoroTimeService is bound from onCreate to onDestroy, and EventBus delivery runs from
 * onResume to onPause.
 */
package com.selsatix.task.activity.widget;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.PomodoroConfig;
import com.selsatix.task.dialog.NumberPickerDialog;
import com.selsatix.task.duedate.PomodoroPrefs;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.SettingsRefreshEvent;
import com.selsatix.task.job.JobScheduler2;
import com.selsatix.task.job.UpdatePomodoroConfigJob;
import com.selsatix.task.pomodoro.service.PomodoroTimeService;
import com.selsatix.task.res.R;
import com.selsatix.task.service.PomodoroConfigService;
import com.selsatix.task.toolbar.SimpleToolbar2;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.utils.WidgetUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class PomodoroWidgetConfigFragment extends androidx.preference.PreferenceFragmentCompat {
    /**
     * Host activity captured in onAttach; the cast means this fragment must be attached to an
     * Activity.
     */
    Activity activity;
    SelsaTixApplicationBase application;

    private Preference themePref;
    private SeekBarPreference alphaPref;
    private Preference durationPref;
    private Preference shortBreakDurationPref;
    private Preference longBreakDurationPref;
    private Preference longBreakEveryPref;
    private CheckBoxPreference autoStartNextPomoPref;
    private CheckBoxPreference autoStartBreakPref;
    private ImageView backgroundView;
    private ImageView foregroundView;
    private String timeUnitSingular;
    private String timeUnitPlural;
    /**
     * Set only once the bound service connects, so it may still be null when the user saves.
     */
    PomodoroTimeService pomodoroService;

    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads the id passed through newInstance.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Background opacity as a percentage (0–100), turned into a 0–255 value in updatePreview; 90
     * is only the default shown before onStart loads the stored value.
     */
    int alpha = 90;
    String themeType = "";
    /**
     * Working copies of the pomodoro settings, durations in milliseconds; nothing is persisted
     * until the toolbar's back click.
     */
    long durationMs;
    long shortBreakMs;
    long longBreakMs;
    int longBreakEvery;
    boolean autoStartNextPomo;
    boolean autoStartBreak;

    /**
     * True only if bindService succeeded, so onDestroy unbinds only a connection that exists.
     */
    private boolean bound = false;
    /**
     * Guards onStart so the stored values are read once and later restarts keep the user's unsaved
     * edits.
     */
    private boolean valuesLoaded = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            pomodoroService = ((PomodoroTimeService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * The "app_widget_id" key must match the one onCreate reads back.
     */
    public static PomodoroWidgetConfigFragment newInstance(int appWidgetId) {
        Bundle args = new Bundle();
        args.putInt("app_widget_id", appWidgetId);
        PomodoroWidgetConfigFragment fragment = new PomodoroWidgetConfigFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
        this.application = SelsaTixApplicationBase.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appWidgetId = getArguments().getInt("app_widget_id");
        Intent pomoIntent = new Intent(activity, PomodoroTimeService.class);
        // The connection is kept so the save handler can check whether a timer is running before
        // backing up durations.
        bound = activity.bindService(pomoIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The header and the zero padding below replace the default list look with a flush layout.
        setDivider((Drawable) null);

        getListView().setPadding(0, 0, 0, 0);
        RecyclerView.ItemAnimator animator = getListView().getItemAnimator();
        // Zero durations make summary and checkbox changes redraw at once, without change
        // animations on the list rows.
        animator.setAddDuration(0L);
        animator.setRemoveDuration(0L);
        animator.setMoveDuration(0L);
        animator.setChangeDuration(0L);

        // update toolbar
        SimpleToolbar2 simpleToolbar = new SimpleToolbar2(activity, (Toolbar) rootView.findViewById(R.id.toolbar));
        simpleToolbar.setTitleRes(R.string.gtwcp_config_widgets);
        simpleToolbar.setNavigationIcon(ThemeUtils.getNavigationBackIcon(activity));
        simpleToolbar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save configs
                PomodoroConfigService configService = new PomodoroConfigService();
                // Loads the stored config for the current user so that only the changed fields are
                // overwritten before the update.
                PomodoroConfig config = configService.getPomodoroConfig(application.getAccountManager().getCurrentUser().title);
                // save configs if changed
                if (PomodoroPrefs.Companion.getInstance().getPomoDuration() != durationMs
                        || PomodoroPrefs.Companion.getInstance().getShortBreakDuration() != shortBreakMs
                        || PomodoroPrefs.Companion.getInstance().getLongBreakDuration() != longBreakMs
                        || PomodoroPrefs.Companion.getInstance().getLongBreakEveryPomo() != longBreakEvery
                        || PomodoroPrefs.Companion.getInstance().isAutoStartNextPomo() != autoStartNextPomo
                        || PomodoroPrefs.Companion.getInstance().isAutoStartBreak() != autoStartBreak) {
                    // The comparison above must run before the PomodoroPrefs setters below, which
                    // overwrite the stored values. Integer division drops partial minutes, so
                    // 1,500,000 ms becomes 25.
                    config.focusMinutes = (int) (durationMs / 1000 / 60);
                    config.shortBreakMinutes = (int) (shortBreakMs / 1000 / 60);
                    config.longBreakMinutes = (int) (longBreakMs / 1000 / 60);
                    config.roundsPerSet = longBreakEvery;
                    config.autoStartFocus = autoStartNextPomo;
                    config.autoStartBreak = autoStartBreak;
                    config.state = 1;
                    // The updated config is saved locally, and the scheduled job handles syncing
                    // it.
                    configService.updatePomodoroConfig(config);
                    JobScheduler2.Companion.getInstance().scheduleJob(UpdatePomodoroConfigJob.class);
                }

                // analytics
                if (PomodoroPrefs.Companion.getInstance().isAutoStartNextPomo() != autoStartNextPomo) {
                    logSettingsEvent(autoStartNextPomo ? "enable_auto_start" : "disable_auto_start");
                }
                if (PomodoroPrefs.Companion.getInstance().isAutoStartBreak() != autoStartBreak) {
                    logSettingsEvent(autoStartBreak ? "enable_auto_break" : "disable_auto_break");
                }

                // save configs in shared preferences
                PomodoroPrefs.Companion.getInstance().putInt("widget_pomo_alpha" + String.valueOf(appWidgetId), alpha);
                PomodoroPrefs.Companion.getInstance().putString("widget_pomo_theme_type" + String.valueOf(appWidgetId), themeType);
                PomodoroPrefs.Companion.getInstance().setPomoDuration(durationMs);
                PomodoroPrefs.Companion.getInstance().setShortBreakDuration(shortBreakMs);
                PomodoroPrefs.Companion.getInstance().setLongBreakDuration(longBreakMs);
                PomodoroPrefs.Companion.getInstance().setLongBreakEveryPomo(longBreakEvery);
                PomodoroPrefs.Companion.getInstance().setAutoStartNextPomo(autoStartNextPomo);
                PomodoroPrefs.Companion.getInstance().setAutoStartBreak(autoStartBreak);

                // The backup is skipped while a timer runs, or when the service has not connected
                // yet, so a running session's durations are left alone.
                if (pomodoroService != null && !pomodoroService.getTimerState().running) {
                    PomodoroPrefs.Companion.getInstance().backupDurationsToTemp();
                }

                AnalyticsHelper.getAnalyticsDispatcher2().logWidgetEvent("setup", "pomo");
                Intent resultValue = new Intent();
                // The widget id extra tells the launcher which widget this RESULT_OK confirms.
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                WidgetUtils.sendWidgetBroadcast(activity);
                activity.setResult(Activity.RESULT_OK, resultValue);
                activity.finish();
            }
        });

        // The list's grandparent is the container that holds the list, and inserting the header at
        // index 0 places it above the preferences.
        ViewGroup listContainer = (ViewGroup) getListView().getParent().getParent();
        View headerView = inflater.inflate(R.layout.pomo_widget_header_layout, listContainer, false);
        listContainer.addView(headerView, 0);
        // The preview images come from the inflated header and are recoloured by updatePreview.
        backgroundView = listContainer.findViewById(R.id.background);
        foregroundView = listContainer.findViewById(R.id.foreground);
        // wallpaper behind the preview
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
            // Reading the wallpaper can throw on some devices or without permission; any exception
            // is logged and the preview keeps no wallpaper.
            Drawable wallpaper = wallpaperManager.getDrawable();
            if (wallpaper != null) {
                ((ImageView) headerView.findViewById(R.id.wallpaper)).setImageDrawable(wallpaper);
            }
        } catch (Exception e) {
            AnalyticsHelper.getAnalyticsDispatcher2().logError("WallpaperManager getDrawable " + e.getMessage());
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // load saved values once, so edits survive a stop and restart
        if (valuesLoaded) {
            return;
        }
        valuesLoaded = true;
        alpha = PomodoroPrefs.Companion.getInstance().getWidgetPomoAlpha(appWidgetId);
        themeType = PomodoroPrefs.Companion.getInstance().getWidgetPomoThemeType(appWidgetId);
        durationMs = PomodoroPrefs.Companion.getInstance().getPomoDuration();
        shortBreakMs = PomodoroPrefs.Companion.getInstance().getShortBreakDuration();
        longBreakMs = PomodoroPrefs.Companion.getInstance().getLongBreakDuration();
        longBreakEvery = PomodoroPrefs.Companion.getInstance().getLongBreakEveryPomo();
        autoStartNextPomo = PomodoroPrefs.Companion.getInstance().isAutoStartNextPomo();
        autoStartBreak = PomodoroPrefs.Companion.getInstance().isAutoStartBreak();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Runs during the base class's onCreate, before onStart has loaded the fields. The
        // updateSummaries call inside bindPreferenceListeners therefore shows default field values
        // until onResume refreshes them.
        addPreferencesFromResource(R.xml.widget_pomo_config_preference_fragment);
        // The keys must match those in the preference XML, because each lookup result is cast and
        // used without a null check.
        themePref = findPreference("prefkey_pomo_widget_theme");
        alphaPref = (SeekBarPreference) findPreference("prefkey_pomo_widget_alpha");
        durationPref = findPreference("prefkey_pomo_duration");
        shortBreakDurationPref = findPreference("prefkey_short_break_duration");
        longBreakDurationPref = findPreference("pref_long_break_duration");
        longBreakEveryPref = findPreference("prefkey_long_break_every_pomo");
        autoStartNextPomoPref = (CheckBoxPreference) findPreference("prefkey_auto_start_next_pomo");
        autoStartBreakPref = (CheckBoxPreference) findPreference("prefkey_auto_start_break");
        // Only the first entry of each unit array is used, as the singular and plural labels for
        // minutes in unitFor.
        timeUnitSingular = getResources().getStringArray(R.array.time_unit_dmh)[0];
        timeUnitPlural = getResources().getStringArray(R.array.time_unit_dmhs)[0];

        bindPreferenceListeners();
        // Scheduling the sync job when the screen opens gives the stored config a chance to
        // refresh before the user edits it.
        JobScheduler2.Companion.getInstance().scheduleJob(UpdatePomodoroConfigJob.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onStart and onCreateView, so the loaded fields and the preview views
        // are both ready here.
        updateSummaries();
        updatePreview();
        // Registration is tied to onResume and onPause, so SettingsRefreshEvent is handled only
        // while the screen is in the foreground.
        EventBusHelper.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDestroy() {
        // Unbinding is done before the base onDestroy and only when the bind succeeded.
        if (bound) {
            activity.unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsRefreshEvent event) {
        // rebind preference listeners and summaries
        bindPreferenceListeners();
    }

    static void logSettingsEvent(String name) {
        AnalyticsHelper.getAnalyticsDispatcher2().logEvent("settings", name);
    }

    /**
     * Only the first two theme types are checked. An empty or unknown theme falls back to index 0,
     * which makes the summary show the first theme name.
     */
    private static int themeIndexOf(String theme) {
        String[] themeTypes = ThemeUtils.getThemeTypes();
        for (int i = 0; i < 2; i++) {
            if (TextUtils.equals(themeTypes[i], theme)) return i;
        }
        return 0;
    }

    private void updatePreview() {
        // The theme picks a dark or light pair of preview images.
        if (ThemeUtils.isDarkTheme(themeType)) {
            backgroundView.setImageResource(R.drawable.widget_pomo_preview_bg_black);
            foregroundView.setImageResource(R.drawable.widget_pomo_black_fg);
        } else {
            backgroundView.setImageResource(R.drawable.widget_pomo_preview_bg_white);
            foregroundView.setImageResource(R.drawable.widget_pomo_white_fg);
        }
        // Converts the percentage to 0–255; for example, 90 becomes 90 / 100 × 255 = 229.5, which
        // truncates to 229.
        int alphaValue = (int) (alpha * 1.0f / 100 * 255);
        // Only the background gets the alpha, so the foreground stays fully opaque.
        if (AppUtils.supportsImageAlpha()) {
            backgroundView.setImageAlpha(alphaValue);
        } else {
            backgroundView.setAlpha(alphaValue);
        }
    }

    /**
     * Can be called again from onEvent, in which case each setter replaces the previous listener
     * rather than adding another.
     */
    private void bindPreferenceListeners() {
        themePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String currentTheme = PomodoroWidgetConfigFragment.this.themeType;
                String[] themeNames = activity.getResources().getStringArray(R.array.widget_theme);
                ThemeUtils.showSingleChoiceDialog(
                        activity,
                        R.string.widget_label_theme,
                        themeNames,
                        themeIndexOf(currentTheme),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The choice index maps straight into getThemeTypes, so the
                                // widget_theme name array must list themes in the same order.
                                themeType = ThemeUtils.getThemeTypes()[which];
                                updateSummaries();
                                updatePreview();
                            }
                        });
                return true;
            }
        });
        alphaPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The seek bar reports a percentage, which updatePreview scales for display.
                alpha = (Integer) newValue;
                updateSummaries();
                updatePreview();
                return true;
            }
        });
        durationPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The picker allows 1–60 minutes and opens on the current value; a choice changes
                // only the field and summary, since durations do not affect the preview.
                NumberPickerDialog.showNumberPicker(activity,
                        R.string.pomo_duration,
                        1,
                        60,
                        (int) (durationMs / 1000 / 60),
                        new NumberPickerDialog.OnNumberSelectedListener() {
                    @Override
                    public void onNumberSelected(int value) {
                        // value * 1000 is computed as int before the long multiply; at the maximum
                        // of 60 that is 60,000, so there is no overflow.
                        durationMs = value * 1000 * 60L;
                        updateSummaries();
                    }
                });
                return true;
            }
        });
        shortBreakDurationPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                NumberPickerDialog.showNumberPicker(activity,
                                                    R.string.short_break_duration,
                        1,
                        60,
                        (int) (shortBreakMs / 1000 / 60),
                        new NumberPickerDialog.OnNumberSelectedListener() {
                    @Override
                    public void onNumberSelected(int value) {
                        // The same minutes-to-milliseconds conversion as the focus duration; for
                        // example, 5 becomes 300,000 ms.
                        shortBreakMs = value * 1000 * 60L;
                        updateSummaries();
                    }
                });
                return true;
            }
        });
        longBreakDurationPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                NumberPickerDialog.showNumberPicker(activity,
                                                    R.string.long_break_duration,
                        1,
                        60,
                        (int) (longBreakMs / 1000 / 60),
                        new NumberPickerDialog.OnNumberSelectedListener() {
                    @Override
                    public void onNumberSelected(int value) {
                        // With the 1–60 range, the largest value stored is 3,600,000 ms.
                        longBreakMs = value * 1000 * 60L;
                        updateSummaries();
                    }
                });
                return true;
            }
        });
        longBreakEveryPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                NumberPickerDialog.showNumberPicker(activity,
                                                    R.string.long_break_every_pomo,
                        1,
                        60,
                        longBreakEvery,
                        new NumberPickerDialog.OnNumberSelectedListener() {
                    @Override
                    public void onNumberSelected(int value) {
                        // A count of pomodoros between long breaks, stored without unit
                        // conversion.
                        longBreakEvery = value;
                        updateSummaries();
                    }
                });
                return true;
            }
        });
        autoStartNextPomoPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                autoStartNextPomo = (Boolean) newValue;
                // Returning true lets the checkbox keep its new checked state.
                return true;
            }
        });
        autoStartBreakPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Stored in the field only; the save handler compares it with the prefs to decide
                // whether to log an event and update the config.
                autoStartBreak = (Boolean) newValue;
                return true;
            }
        });
        updateSummaries();
    }

    private void updateSummaries() {
        int themeIndex = themeIndexOf(themeType);
        String[] themeNames = activity.getResources().getStringArray(R.array.widget_theme);
        // themeIndexOf never returns more than 1, so the name array needs at least two entries.
        themePref.setSummary(themeNames[themeIndex]);
        // The alpha row is driven from the field, so it matches the loaded or edited value and not
        // whatever the preference itself holds.
        alphaPref.setValue(alpha);
        int durationMinutes = (int) (durationMs / 1000 / 60);
        // Shows whole minutes, for example "25 " plus the plural unit, or no space when simple
        // units are on.
        durationPref.setSummary(durationMinutes + unitFor(durationMinutes));
        int shortBreakMinutes = (int) (shortBreakMs / 1000 / 60);
        shortBreakDurationPref.setSummary(shortBreakMinutes + unitFor(shortBreakMinutes));
        int longBreakMinutes = (int) (longBreakMs / 1000 / 60);
        longBreakDurationPref.setSummary(longBreakMinutes + unitFor(longBreakMinutes));
        // The count is shown as a bare number with no unit.
        longBreakEveryPref.setSummary("" + longBreakEvery);
        // Checkbox states are pushed from the fields so that loaded values appear after onStart.
        autoStartNextPomoPref.setChecked(autoStartNextPomo);
        autoStartBreakPref.setChecked(autoStartBreak);
    }

    private String unitFor(int value) {
        boolean simpleUnits = AppUtils.useSimpleUnits();
        if (simpleUnits) {
            // Only values greater than 1 take the plural, so both 0 and 1 use the singular label.
            return value > 1 ? timeUnitPlural : timeUnitSingular;
        } else {
            return value > 1 ? " " + timeUnitPlural : " " + timeUnitSingular;
        }
    }
}
