package com.selsatix.task.activity.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * The row adapter of the list widgets: the host asks it for the rows of one widget, and the live
 * widget WidgetManager keeps for that id supplies them.
 */
public class WidgetRemoteViewsService extends RemoteViewsService {
  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
        AppWidgetManager.INVALID_APPWIDGET_ID);
    int widgetType = intent.getIntExtra("extra_widget_type", 1);
    return (RemoteViewsFactory) WidgetManager.getInstance()
        .getOrCreateWidget(getApplicationContext(), appWidgetId, widgetType);
  }
}
