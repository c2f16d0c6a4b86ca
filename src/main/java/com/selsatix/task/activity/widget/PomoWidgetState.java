package com.selsatix.task.activity.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.selsatix.task.pomodoro.PomoWidgetHandleOperationActivity;
import com.selsatix.task.resources.R;

/**
 * One pomodoro widget being drawn (its context and id), with the helpers the drawing uses: the
 * progress of the running period and the intents of the widget's buttons.
 */
final class PomoWidgetState {
  final Context context;
  final int widgetId;

  PomoWidgetState(Context context, int widgetId) {
    this.context = context;
    this.widgetId = widgetId;
  }

  /** Shows the work (1) or break (2) progress bar at percent, and hides the other. */
  static void updateViews(RemoteViews rv, int type, int percent) {
    int shown = type == 1 ? R.id.pomo_work_progress : R.id.pomo_relax_progress;
    int hidden = type == 1 ? R.id.pomo_relax_progress : R.id.pomo_work_progress;
    rv.setViewVisibility(shown, View.VISIBLE);
    rv.setViewVisibility(hidden, View.GONE);
    rv.setProgressBar(shown, 100, percent, false);
  }

  /**
   * A tap on a widget button: PomoWidgetHandleOperationActivity runs the action ("widget_action"),
   * for the widget id when one is given. The data makes each button's intent distinct.
   */
  static Intent getActionIntent(Context context, String action, Integer widgetId) {
    Intent intent = new Intent(context, PomoWidgetHandleOperationActivity.class);
    intent.putExtra("widget_action", action);
    if (widgetId != null) {
      intent.putExtra("extra_appwidget_id", widgetId.intValue());
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
    return intent;
  }
}
