/*
 * Provides the large widget, passing the constant 6 to WidgetManager when it redraws. An app
 * update broadcast calls onUpdate with null ids, which onUpdate expands to every id registered for
 * this class. Deleted ids are removed from WidgetManager, and all other broadcasts, including
 * system update and delete events, are routed by the AppWidgetProvider base class back into these
 * overrides.
 */
package com.selsatix.task.activity.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.duedate.DebugLog;

public class GoogleTaskAppWidgetProviderLarge extends AppWidgetProvider {

    private static final String logTag = GoogleTaskAppWidgetProviderLarge.class.getSimpleName();

    @Override
    public void onEnabled(Context context) {
        AppLog.logDebug(logTag, "onEnabled");
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        AppLog.logDebug(logTag, "onDisabled");
        super.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AppLog.logDebug(logTag, "onDeleted");
        WidgetManager.getInstance().removeWidgets(appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // No manager means no redraw is possible, so the broadcast is dropped before any action is
        // checked.
        if (widgetManager == null)
            return;

        final String action = intent.getAction();
        AppLog.logSendBroadcast(logTag + "#onReceive, action = " + action);
        if (TextUtils.equals(action, com.selsatix.task.duedate.ActionNames.getWidgetUpdateAction())) {
            DebugLog.log("GoogleTaskAppWidgetProviderLarge receive update broadcast");
            // Passing null requests a redraw of every instance; onUpdate resolves the actual ids.
            onUpdate(context, widgetManager, null);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AppLog.logDebug(logTag, "onUpdate");
        // Resolves "all instances" from this provider's component when onReceive passed null.
        if (appWidgetIds == null) {
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, GoogleTaskAppWidgetProviderLarge.class));
        }
        WidgetManager.getInstance().updateWidgets(context, appWidgetIds, 6);
    }

}
