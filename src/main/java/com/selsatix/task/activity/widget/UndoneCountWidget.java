/*
 * Fills a small widget that shows an undone count or a tag name, with a badge. The
 * UndoneWidgetLoader result arrives in onLoadComplete, which stores it in the shared widget field,
 * reads this widget's config fresh from TagDataService, and sets the text, the click intent and
 * the badge. A failed load goes through showError, and showErrorMessage makes a click broadcast
 * the error code instead. The data listener is cancelled once the views are pushed.
 */
package com.selsatix.task.activity.widget;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.widget.list.UndoneWidgetLoader;
import com.selsatix.task.activity.widget.list.UndoneWidgetModel;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.duedate.DebugLog;
import com.selsatix.task.res.R;
import com.selsatix.task.service.TagDataService;

public final class UndoneCountWidget extends BaseWidget {
  public UndoneCountWidget(Context context, int appWidgetId) {
    super(context, appWidgetId, new UndoneWidgetLoader(context, appWidgetId));
  }

  @Override
  public final void onLoadComplete(Object data) {
    UndoneWidgetModel model = (UndoneWidgetModel) data;
    DebugLog.log("widget undone onLoadComplete");
    this.widget = model;

    RemoteViews widgetViews = new RemoteViews(context.getPackageName(),
        R.layout.appwidget_undone);

    if (((UndoneWidgetModel) this.widget).isSuccess()) {
      // The config is read anew on each load rather than taken from the inherited widgetEntity.
      WidgetConfig widgetEntity = new TagDataService().getWidgetConfig(appWidgetId);
      int displayRule = widgetEntity.entityType;

      PendingIntent mainPendingIntent = createMainPendingIntent();

      // Entity type 2 shows the tag name from entityId, and any other type shows countText. Click
      // action 1 opens the main screen with no prefix, or "#" before a tag. Any other action adds
      // a task, with a "+" prefix, so a countText of "5" shows "+5".
      if (2 == displayRule) {
        String tagName = widgetEntity.entityId;
        if (1 == widgetEntity.undoneClickAction) {
          // When the main intent is null, the count layout is left without a click handler.
          if (mainPendingIntent != null) {
            widgetViews.setOnClickPendingIntent(R.id.widget_undone_count_layout,
                mainPendingIntent);
          }
          widgetViews.setTextViewText(R.id.widget_undone_count_text, "#" + tagName);

        } else {
          PendingIntent taskPendingIntent = createTaskPendingIntent();
          widgetViews.setOnClickPendingIntent(R.id.widget_undone_count_layout,
              taskPendingIntent);
          widgetViews.setTextViewText(R.id.widget_undone_count_text, "+" + tagName);
        }
      } else {
        if (1 == widgetEntity.undoneClickAction) {
          if (mainPendingIntent != null) {
            widgetViews.setOnClickPendingIntent(R.id.widget_undone_count_layout,
                mainPendingIntent);
          }
          widgetViews.setTextViewText(R.id.widget_undone_count_text,
              ((UndoneWidgetModel) this.widget).countText);
        } else {
          PendingIntent taskPendingIntent = createTaskPendingIntent();
          widgetViews.setOnClickPendingIntent(R.id.widget_undone_count_layout,
              taskPendingIntent);
          widgetViews.setTextViewText(R.id.widget_undone_count_text,
              "+" + ((UndoneWidgetModel) this.widget).countText);
        }
      }
      int badgeCount = ((UndoneWidgetModel) this.widget).badgeCount;
      // A badge count of 0 hides the badge. Counts below 100 show as numbers at size 14, and
      // higher counts show "99+" at size 11, so 150 displays as "99+".
      if (badgeCount == 0) {
        widgetViews.setViewVisibility(R.id.widget_icon_badge_view, View.GONE);
      } else {
        widgetViews.setViewVisibility(R.id.widget_icon_badge_view, View.VISIBLE);
        if (badgeCount < 100) {
          widgetViews.setTextViewText(R.id.widget_undone_count_number_text,
              String.valueOf(badgeCount));
          widgetViews.setFloat(R.id.widget_undone_count_number_text, "setTextSize", 14);
        } else {
          widgetViews.setTextViewText(R.id.widget_undone_count_number_text, "99+");
          widgetViews.setFloat(R.id.widget_undone_count_number_text, "setTextSize", 11);
        }
      }
    } else {
      if (DebugLog.isEnabled()) {
        DebugLog.log("widget undone errorCode:" + ((UndoneWidgetModel) this.widget).errorCode);
      }
      showError(widgetViews, ((UndoneWidgetModel) this.widget).errorCode);
    }

    appWidgetManager.updateAppWidget(appWidgetId, widgetViews);

    // The listener is cancelled right after the update, so this widget stops listening once its
    // views are pushed.
    if (this.dataListener != null) {
      this.dataListener.cancel();
    }
  }

  @Override
  protected final void showErrorMessage(RemoteViews widgetViews, int errorCode, boolean usePendingIntent) {
    int countLayoutId = R.id.widget_undone_count_layout;
    int widgetId = this.appWidgetId;
    // Clicking the count broadcasts the error code for this widget
    Intent toastIntent = new Intent("selsatix.appwidget.toast.action");
    // Adding the widget id to the data URI makes each widget's intent distinct. Without it, the
    // shared request code 0 and FLAG_UPDATE_CURRENT would let one widget's error code overwrite
    // another's.
    toastIntent.setData(ContentUris.withAppendedId(Uri.EMPTY, widgetId));
    toastIntent.setClass(SelsaTixApplicationBase.getInstance(), WidgetItemBroadcastReceiver.class);
    toastIntent.putExtra("WIDGET_ERROR", errorCode);
    widgetViews.setOnClickPendingIntent(countLayoutId,
        PendingIntent.getBroadcast(context, 0, toastIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    // INVISIBLE hides the badge but keeps its space in the layout.
    widgetViews.setViewVisibility(R.id.widget_icon_badge_view, View.INVISIBLE);
  }
}
