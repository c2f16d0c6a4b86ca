package com.selsatix.task.activity.widget;

import android.content.Context;

/** The list widget of its provider: rows and frame as the standard list widget builds them. */
public class PageTurnWidget extends StandardWidgetFactory {
  public PageTurnWidget(Context context, int appWidgetId) {
    super(context, appWidgetId);
  }
}
