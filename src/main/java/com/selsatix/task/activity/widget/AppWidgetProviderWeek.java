/*
 * Provides the week widget and turns its broadcasts into WidgetManager redraws. onReceive handles
 * two app actions: a date-select action stores the chosen date for one widget, may send an
 * analytics event, then redraws only that widget, and an update action redraws every instance. Any
 * other action goes to the AppWidgetProvider base class, which dispatches to onUpdate or
 * onDeleted. onUpdate treats a null id array as "all instances of this provider".
 */
package com.selsatix.task.activity.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.duedate.ActionNames;
import com.selsatix.task.duedate.DebugLog;
import com.selsatix.task.receiver.AppWidgetUpdater;

import java.util.Date;

public class AppWidgetProviderWeek extends AppWidgetProvider {

  private static final String logTag = AppWidgetProviderWeek.class.getSimpleName();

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
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    AppLog.logDebug(logTag, "onUpdate");
    // Runs on every update, including the single-widget redraw after a date is picked, and before
    // any ids are resolved.
    AppWidgetUpdater.onWidgetUpdate(context);
    // onReceive passes null to request all instances, so the ids are looked up by this provider's
    // component.
    if (appWidgetIds == null) {
      appWidgetIds = appWidgetManager.getAppWidgetIds(
          new ComponentName(context, AppWidgetProviderWeek.class));
    }
    WidgetManager.getInstance().updateWidgets(context, appWidgetIds, 5);
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    WidgetManager.getInstance().removeWidgets(appWidgetIds);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
    // With no manager nothing can be redrawn, so the broadcast is dropped, even actions the base
    // class would otherwise handle.
    if (widgetManager == null)
      return;

    final String action = intent.getAction();
    AppLog.logSendBroadcast(logTag + "#onReceive, action = " + action);
    if (TextUtils.equals(action, ActionNames.getWidgetSelectDateAction())) {
      // Both extras use -1 as the "missing" value, so an intent lacking either one goes to the
      // base class and is not applied.
      int appWidgetId = intent.getIntExtra("extra_appwidget_id", -1);
      long selectDate = intent
          .getLongExtra("extra_select_date", -1);
      if (appWidgetId == -1 ||
          selectDate == -1) {
        super.onReceive(context, intent);
        return;
      }
      if (DebugLog.isEnabled()) {
        DebugLog.log("onReceive selectDate:" + new Date(selectDate) + ", widgetId:" + appWidgetId);
      }

      // The date is stored before the redraw so that onUpdate renders the newly selected date.
      WidgetDateStore.setSelectDate(appWidgetId, new Date(selectDate));

      String label = intent.getStringExtra("widget_analytics_label");
      if (!TextUtils.isEmpty(label)) {
        AnalyticsHelper.getAnalyticsDispatcher2().sendWidgetEvent("week",
                label);
      }

      // Redraws only the widget whose date changed, not every instance.
      onUpdate(context, widgetManager, new int[]{appWidgetId});

    } else if (TextUtils.equals(action, com.selsatix.task.duedate.ActionNames.getWidgetUpdateAction())) {
      DebugLog.log("widget week receive update broadcast");
      // Null makes onUpdate fetch and redraw every instance of this provider.
      onUpdate(context, widgetManager, null);
    } else {
      super.onReceive(context, intent);
    }
  }
}
