package com.selsatix.task.utils;

import android.content.Context;
import android.content.Intent;

import com.selsatix.task.duedate.ActionNames;
import com.selsatix.task.receiver.ReceiverUtils;

/** Asks the home-screen widgets to redraw. */
public final class WidgetUtils {

  private WidgetUtils() {
  }

  /** The list widgets redraw on the widget update action, the count and pomodoro widgets on the undone update action. */
  public static void sendWidgetBroadcast(Context context) {
    ReceiverUtils.sendBroadcast(new Intent(ActionNames.getWidgetUpdateAction()));
    ReceiverUtils.sendBroadcast(new Intent(ActionNames.getUndoneUpdateAction()));
  }
}
