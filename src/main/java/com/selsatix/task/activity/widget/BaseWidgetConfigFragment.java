package com.selsatix.task.activity.widget;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.service.TagDataService;
import com.selsatix.task.utils.SpecialListIds;

/**
 * Base of the widget settings screens: loads the config of the widget named by the host
 * activity's EXTRA_APPWIDGET_ID (a widget without one starts on the current user's Today list),
 * shows the subclass's preferences, and stores the config and refreshes the widgets when the
 * screen is left.
 */
public abstract class BaseWidgetConfigFragment extends PreferenceFragmentCompat
    implements Preference.OnPreferenceClickListener {
  private final TagDataService service = new TagDataService();
  protected WidgetConfig widgetConfig;

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    initConfig();
    addPreferences();
    loadClickOptions();
    initPreferences();
  }

  protected void initConfig() {
    int appWidgetId = requireActivity().getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
        AppWidgetManager.INVALID_APPWIDGET_ID);
    widgetConfig = service.getWidgetConfig(appWidgetId);
    if (widgetConfig == null) {
      widgetConfig = new WidgetConfig();
      widgetConfig.appWidgetId = appWidgetId;
      widgetConfig.userId = SelsaTixApplicationBase.getInstance().getCurrentUserId();
      widgetConfig.entityId = String.valueOf(SpecialListIds.TODAY_LIST_ID);
    }
  }

  public abstract void addPreferences();

  /** Loads the option names the subclass's preferences show; runs before initPreferences. */
  protected void loadClickOptions() {
  }

  protected void initPreferences() {
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    return false;
  }

  @Override
  public void onPause() {
    super.onPause();
    service.saveWidgetConfig(widgetConfig);
    SelsaTixApplicationBase.getInstance().sendWidgetUpdateBroadcast();
  }
}
