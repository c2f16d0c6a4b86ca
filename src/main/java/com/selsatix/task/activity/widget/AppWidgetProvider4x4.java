package com.selsatix.task.activity.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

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
}
