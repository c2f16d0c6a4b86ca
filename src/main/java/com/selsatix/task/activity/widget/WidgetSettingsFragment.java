/*
 * Widget settings screen built from the compact preference XML. It adds a list-click preference
 * whose summary and single-choice dialog index the widget_list_click strings by
 * widgetConfig.listClickAction, and the user's choice is written back to that config.
 */
package com.selsatix.task.activity.widget;

import android.content.DialogInterface;

import androidx.preference.Preference;

import com.selsatix.task.activity.widget.preference.WidgetPreference;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.ThemeUtils;

public final class WidgetSettingsFragment extends BaseWidgetConfigFragment {
  private String[] clickOptions;

  private WidgetPreference taskClickPreference;

  @Override
  protected final void loadClickOptions() {
    super.loadClickOptions();
    // Loaded before initPreferences, which indexes this array by the stored click type.
    clickOptions = getResources().getStringArray(R.array.widget_list_click);
  }

  @Override
  public final void addPreferences() {
    addPreferencesFromResource(R.xml.widget_compact_preference);
  }

  @Override
  protected final void initPreferences() {
    super.initPreferences();
    taskClickPreference = (WidgetPreference) this.findPreference("widgetTaskClick");
    // listClickAction must be a valid index into clickOptions, or this lookup throws.
    taskClickPreference.setSummary(clickOptions[widgetConfig.listClickAction]);
    taskClickPreference.setOnPreferenceClickListener(this);
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    if (preference.getKey().equals("widgetTaskClick")) {
      ThemeUtils.showSingleChoiceDialog(getActivity(), R.string.widget_label_list_click, clickOptions,
              widgetConfig.listClickAction, new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialog, int which) {
            // Stores 0 for the first option and 1 for any other, while the summary shows the
            // option that was actually picked.
            widgetConfig.listClickAction = which == 0 ? 0 : 1;
            taskClickPreference.setSummary(clickOptions[which]);
            dialog.dismiss();
          }
        });
    }
    // Every click, this key included, is also passed on to the base fragment.
    return super.onPreferenceClick(preference);
  }
}
