/*
 * Configuration screen for the month widget: it loads the month preference layout, pins the
 * config's color field to the month widget list id, and offers the office-rest-day switch only on
 * the China host.
 */
package com.selsatix.task.activity.widget;

import androidx.preference.Preference;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.widget.preference.WidgetSwitchPreference;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.SpecialListIds;

public final class MonthWidgetPreferenceFragment extends BaseWidgetConfigFragment {

    @Override
    protected final void initConfig() {
        super.initConfig();
        // The id is stored as its decimal string, and setColor runs only when the stored value
        // differs.
        String entityId = "" + SpecialListIds.MONTH_WIDGET_LIST_ID;
        if (!widgetConfig.getColor().equals(entityId)) {
            widgetConfig.setColor(entityId);
        }
    }

    @Override
    public final void addPreferences() {
        addPreferencesFromResource(R.xml.widget_month_preference);
    }

    @Override
    protected final void initPreferences() {
        super.initPreferences();
        // The cast relies on the layout declaring this key as a WidgetSwitchPreference.
        final WidgetSwitchPreference showOperationPreference = (WidgetSwitchPreference) findPreference("WidgetShowOfficeRestDay");

        // On the China host the switch mirrors widgetConfig.showOfficeRestDay and writes later
        // toggles back, returning true to accept them.
        if (SelsaTixApplicationBase.getInstance().getHttpUrlBuilder().isChinaHost()) {
            showOperationPreference.setChecked(widgetConfig.showOfficeRestDay);

            showOperationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean boolValue = (Boolean) newValue;
                    if (widgetConfig.showOfficeRestDay != boolValue) {
                        widgetConfig.showOfficeRestDay = boolValue;
                    }
                    return true;
                }
            });
        } else if (showOperationPreference.isVisible()) {
            // hide the preference where office rest days are not supported
            showOperationPreference.setVisible(false);
        }
    }
}
