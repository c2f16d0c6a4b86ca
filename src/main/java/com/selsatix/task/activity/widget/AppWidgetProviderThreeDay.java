/*
 * Provides the three-day widget, handing all drawing to WidgetManager with kind 8 after notifying
 * AppWidgetUpdater on each update. A date-select broadcast stores the chosen date for one widget
 * in WidgetDateStore and redraws only that instance. An update broadcast or any options change
 * redraws all instances.
 */
package com.selsatix.task.activity.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.duedate.ActionNames;
import com.selsatix.task.duedate.DebugLog;
import com.selsatix.task.receiver.AppWidgetUpdater;

import java.util.Date;

public class AppWidgetProviderThreeDay extends AppWidgetProvider {
  private static final String TAG = "AppWidgetProviderThreeDay";

  @Override
  public void onEnabled(Context context) {
    AppLog.logDebug(TAG, "onEnabled");
    super.onEnabled(context);
  }

  @Override
  public void onDisabled(Context context) {
    AppLog.logDebug(TAG, "onDisabled");
    super.onDisabled(context);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    AppLog.logDebug(TAG, "onUpdate");

    // Runs on every update, including the single-widget redraw that follows a date selection.
    AppWidgetUpdater.onWidgetUpdate(context);

    if (appWidgetIds == null) {
      appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetProviderThreeDay.class));
    }
    // 8 is the kind passed to WidgetManager for this widget, where the undone-count provider
    // passes 4 for its own.
    WidgetManager.getInstance().updateWidgets(context, appWidgetIds, 8);
  }

  //Called in the response to the AppWidgetManager.ACTION_APPWIDGET_DELETED broadcast when one or more AppWidget instances have been deleted.
  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    WidgetManager.getInstance().removeWidgets(appWidgetIds);
  }

  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    // Any options change, such as a resize, redraws all instances rather than only appWidgetId.
    onUpdate(context, appWidgetManager, null);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
    if (widgetManager == null) {
      return;
    }
    String action = intent.getAction();
    AppLog.logSendBroadcast(TAG + "#onReceive, action = " + action);
    if (TextUtils.equals(action, ActionNames.getWidgetSelectDateAction())) {
      // -1 marks a missing extra; the id and the date must both be present, otherwise the intent
      // goes to the framework handler.
      int widgetId = intent.getIntExtra("extra_appwidget_id", -1);
      long selectItem = intent.getLongExtra("extra_select_date", -1L);
      if (widgetId != -1 && selectItem != -1) {
        // The check keeps the Date and log string from being built when debug logging is off.
        if (DebugLog.isEnabled()) {
          DebugLog.log("widget three day getLastWeekWidgetDate widgetId:" + widgetId + ", selectItem:" + new Date(selectItem));
        }

        String analyticsLabel = intent.getStringExtra("widget_analytics_label");
        if (!TextUtils.isEmpty(analyticsLabel))
          AnalyticsHelper.getAnalyticsDispatcher2().trackEvent("three_day", analyticsLabel);
        // The date is stored before the redraw so it is already in place when this widget is
        // drawn.
        WidgetDateStore.setSelectDate(widgetId, new Date(selectItem));
        // Only the widget that sent the selection is redrawn.
        int[] widgetIds = new int[1];
        widgetIds[0] = widgetId;
        onUpdate(context, widgetManager, widgetIds);
      } else {
        super.onReceive(context, intent);
      }
    } else if (TextUtils.equals(action, ActionNames.getWidgetUpdateAction())) {
      DebugLog.log("widget three day receive update broadcast");

      // Null ids make onUpdate fetch all instances of this provider.
      onUpdate(context, widgetManager, null);
    } else {
      super.onReceive(context, intent);
    }
  }
}
