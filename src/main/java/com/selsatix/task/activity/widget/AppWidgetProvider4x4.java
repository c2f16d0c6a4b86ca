package com.selsatix.task.activity.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selsatix.task.duedate.ActionNames;

/**
 * Provider for the 4x4 (page-turn) widget: updates refresh every instance through WidgetManager
 * with layout type 2.
 */
public class AppWidgetProvider4x4 extends AppWidgetProvider {

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    if (appWidgetIds == null) {
      appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetProvider4x4.class));
    }
    WidgetManager.getInstance().updateWidgets(context, appWidgetIds, 2);
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    WidgetManager.getInstance().removeWidgets(appWidgetIds);
  }

  /** The app's widget-update broadcast (a list chosen, a task changed) redraws every instance. */
  @Override
  public void onReceive(Context context, Intent intent) {
    if (TextUtils.equals(intent.getAction(), ActionNames.getWidgetUpdateAction())) {
      onUpdate(context, AppWidgetManager.getInstance(context), null);
    } else {
      super.onReceive(context, intent);
    }
  }
}
