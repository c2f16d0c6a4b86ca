/*
 * Configuration screen for the standard widget: it loads its preference layout and binds two
 * switches, show-completed and show-detail, each to its own boolean in widgetConfig.
 */
package com.selsatix.task.activity.widget;

import androidx.preference.Preference;

import com.selsatix.task.activity.widget.preference.WidgetSwitchPreference;
import com.selsatix.task.resources.R;

public final class StandardWidgetPreferenceFragment extends BaseWidgetConfigFragment {

    @Override
    public final void addPreferences() {
        addPreferencesFromResource(R.xml.widget_standard_preference);
    }

    @Override
    protected final void initPreferences() {
        super.initPreferences();
        // Both keys must be declared in widget_standard_preference as WidgetSwitchPreference; a
        // missing key leaves a null that setChecked dereferences.
        WidgetSwitchPreference showOperationPreference = (WidgetSwitchPreference) findPreference((CharSequence) "WidgetShowCompleted");
        showOperationPreference.setChecked(widgetConfig.showCompleteTasks);
        // Each listener copies the toggled value into widgetConfig and returns true so the switch
        // keeps the new state; the field is written only when it differs.
        showOperationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public final boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean boolValue = (Boolean) newValue;
                if (widgetConfig.showCompleteTasks != boolValue)
                    widgetConfig.showCompleteTasks = boolValue;
                return true;
            }
        });

        final WidgetSwitchPreference showDetailPreference = (WidgetSwitchPreference) findPreference((CharSequence) "WidgetShowDetail");
        // The detail switch is tied to widgetConfig.showTaskDetail, separate from showCompleted.
        showDetailPreference.setChecked(widgetConfig.showTaskDetail);

        showDetailPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public final boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean boolValue = (Boolean) newValue;
                if (widgetConfig.showTaskDetail != boolValue)
                    widgetConfig.showTaskDetail = boolValue;
                return true;
            }
        });

    }
}
