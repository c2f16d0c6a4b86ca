package com.selsatix.task.activity.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selsatix.task.activity.dispatch.InnerDispatchDefaultModelActivity;

/**
 * Taps inside a widget. A row tap (its fill-in intent merged into the list's template) goes on to
 * the widget dispatcher with the row's action and extras (a calendar event goes to the calendar
 * app); a tap on a widget showing an error
 * shows the error as a toast.
 */
public class WidgetItemBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if ("selsatix.appwidget.toast.action".equals(intent.getAction())) {
      int messageResId = intent.getIntExtra("WIDGET_ERROR", 0);
      if (messageResId != 0) {
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
      }
      return;
    }
    if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
      // a calendar event: shown by the calendar app
      Intent view = new Intent(Intent.ACTION_VIEW, intent.getData());
      view.putExtras(intent);
      view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(view);
      return;
    }
    Intent dispatch = new Intent(intent.getAction());
    dispatch.putExtras(intent);
    dispatch.setClass(context, InnerDispatchDefaultModelActivity.class);
    dispatch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(dispatch);
  }
}
