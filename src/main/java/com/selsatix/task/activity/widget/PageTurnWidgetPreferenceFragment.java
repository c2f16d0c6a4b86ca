/*
 * Configuration screen for the page-turn widget: it loads its preference layout and binds the
 * show-completed switch to widgetConfig.showCompleteTasks.
 */
package com.selsatix.task.activity.widget;

import androidx.preference.Preference;

import com.selsatix.task.activity.widget.preference.WidgetSwitchPreference;
import com.selsatix.task.resources.R;

public final class PageTurnWidgetPreferenceFragment extends BaseWidgetConfigFragment {
    @Override
    public final void addPreferences() {
        addPreferencesFromResource(R.xml.widget_page_turn_preference);
    }

    @Override
    protected final void initPreferences() {
        super.initPreferences();
        // The key must exist in widget_page_turn_preference as a WidgetSwitchPreference; otherwise
        // the cast or the setChecked call below fails.
        WidgetSwitchPreference showOperationPreference = (WidgetSwitchPreference)findPreference((CharSequence) "WidgetShowCompleted");
        // Shows the stored value. The listener below copies later toggles into
        // widgetConfig.showCompleteTasks and always returns true, which accepts them.
        showOperationPreference.setChecked(widgetConfig.showCompleteTasks);
        showOperationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public final boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean boolValue = (Boolean) newValue;
                if (widgetConfig.showCompleteTasks != boolValue)
                    widgetConfig.showCompleteTasks = boolValue;
                return true;
            }
        });
    }
}
