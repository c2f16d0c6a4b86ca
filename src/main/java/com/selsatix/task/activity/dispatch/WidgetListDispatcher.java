/*
 * Reopens the main task list from a widget by copying the incoming intent, with its action and
 * extras, and retargeting the copy at MeTaskActivity.
 */
package com.selsatix.task.activity.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.common.analytics.AnalyticsHelper;

final class WidgetListDispatcher implements ActivityIntentHandler {
  @Override
  public final void handle(final Activity activity, final Intent intent) {
    String action = intent.getStringExtra("widget_analytics_action");
    if (!TextUtils.isEmpty(action)) {
      // A compact-widget tap counts as an item click unless the intent flags it as a title click;
      // other widgets and compact title clicks log title_list.
      if (TextUtils.equals("compact", action)
        && !intent.getBooleanExtra("widget_compact_is_title_click", false)) {
        AnalyticsHelper.getAnalyticsDispatcher2().sendEvent(action, "item_click_list");
      } else {
        AnalyticsHelper.getAnalyticsDispatcher2().sendEvent(action, "title_list");
      }
    }

    Intent targetIntent = new Intent(intent);
    targetIntent.setClass(activity, MeTaskActivity.class);
    activity.startActivity(targetIntent);
  }
}
