/*
 * Draws the digest widget once its loader delivers a DayItemGroup. On success it shows the group's
 * title and the total task count, and attaches the main pending intent to the title when there is
 * one. Otherwise it writes the error text into the title. In both cases the finished views are
 * pushed to the widget manager.
 */
package com.selsatix.task.activity.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.selsatix.task.activity.widget.list.DayItemGroup;
import com.selsatix.task.activity.widget.list.WeekWidgetLoader;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.res.R;

import java.util.List;

/**
 * The week widget: the title of the weeks around the widget's date and the number of tasks they
 * hold; a tap opens the widget's list.
 */
public class DigestWidget extends BaseWidget {
  public DigestWidget(Context context, int appWidgetId) {
    super(context, appWidgetId, new WeekWidgetLoader(context, appWidgetId));
  }

  @Override
  public final void onLoadComplete(Object data) {
    DayItemGroup group = (DayItemGroup) data;
    this.widget = group;
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_digest);
    if (group.isSuccess()) {
      // Sums every per-day list; for example, lists of 2, 0 and 5 items give 7.
      int count = 0;
      for (List<IListItemModel> items : group.data.values()) {
        count += items.size();
      }
      views.setTextViewText(R.id.widget_title_text, group.title);
      views.setTextViewText(R.id.widget_digest_count, String.valueOf(count));
      PendingIntent mainPendingIntent = createMainPendingIntent();
      if (mainPendingIntent != null) {
        views.setOnClickPendingIntent(R.id.widget_title_text, mainPendingIntent);
      }
    } else {
      showError(views, group.errorCode);
    }
    appWidgetManager.updateAppWidget(appWidgetId, views);
  }

  /**
   * The critical flag is ignored, so every error message simply replaces the title text.
   */
  @Override
  protected final void showErrorMessage(RemoteViews views, int messageResId, boolean critical) {
    views.setTextViewText(R.id.widget_title_text, context.getString(messageResId));
  }
}
