/*
 * Provides the undone-count widget: it resolves the widget ids, hands drawing to WidgetManager
 * with kind 4, and drops deleted instances from it. All instances are redrawn on the widget update
 * broadcast, which the three-day provider also listens to, and other broadcasts go to the
 * framework.
 */
package com.selsatix.task.activity.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.duedate.ActionNames;
import com.selsatix.task.duedate.DebugLog;

public class AppWidgetProviderUndoneCount extends AppWidgetProvider {
  private static final String TAG = "AppWidgetProviderUndoneCount";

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

    // Null ids arrive from onReceive, and all instances of this provider are then fetched.
    if (appWidgetIds == null) {
      appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetProviderUndoneCount.class));
    }
    WidgetManager.getInstance().updateWidgets(context, appWidgetIds, 4);
  }

  //Called in the response to the AppWidgetManager.ACTION_APPWIDGET_DELETED broadcast when one or more AppWidget instances have been deleted.
  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    AppLog.logDebug(TAG, "onDeleted");

    WidgetManager.getInstance().removeWidgets(appWidgetIds);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // With no widget manager the broadcast is dropped, standard widget broadcasts included.
    AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
    if (widgetManager == null) {
      return;
    }
    String action = intent.getAction();
    AppLog.logSendBroadcast(TAG + "#onReceive, action = " + action);
    if (TextUtils.equals(action, ActionNames.getWidgetUpdateAction())) {
      DebugLog.log("widget undone receive update broadcast");

      // Refreshes every instance, since no ids are passed.
      onUpdate(context, widgetManager, null);
    } else {
      super.onReceive(context, intent);
    }
  }
}
