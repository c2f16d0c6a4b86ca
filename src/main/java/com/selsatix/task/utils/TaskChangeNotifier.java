package com.selsatix.task.utils;

import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.RefreshListEvent;

/**
 * Tells the open task lists that tasks changed outside them (a widget, a notification), so they
 * reload.
 */
public final class TaskChangeNotifier {

  private TaskChangeNotifier() {
  }

  public static void notifyChanged() {
    EventBusHelper.post(new RefreshListEvent());
  }
}
