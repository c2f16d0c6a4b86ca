/*
 * Provides the scrollable widget and forwards update requests to WidgetManager with the constant
 * 1. An app update broadcast triggers onUpdate with a null id array, which onUpdate replaces with
 * every id registered for this provider. Deletions remove the ids from WidgetManager, and other
 * broadcasts go to the AppWidgetProvider base class.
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

public class AppWidgetScrollable extends AppWidgetProvider {

  private static final String logTag = AppWidgetScrollable.class.getSimpleName();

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
    // Null means "all instances", as passed from onReceive for the update action.
    if (appWidgetIds == null) {
      appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetScrollable.class));
    }
    WidgetManager.getInstance().updateWidgets(context, appWidgetIds, 1);
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    AppLog.logDebug(logTag, "onDeleted");
    WidgetManager.getInstance().removeWidgets(appWidgetIds);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
    // Without a manager the broadcast is ignored entirely, base-class actions included.
    if (widgetManager == null)
      return;
    final String action = intent.getAction();
    AppLog.logSendBroadcast(logTag + "#onReceive, action = " + action);
    if (TextUtils.equals(action, com.selsatix.task.duedate.ActionNames.getWidgetUpdateAction())) {
      DebugLog.log("widget standard receive update broadcast");
      // Null ids make onUpdate redraw every instance of this provider.
      onUpdate(context, widgetManager, null);
    } else {
      super.onReceive(context, intent);
    }
  }
}
