package com.selsatix.task.activity.widget;

/**
 * A live home-screen widget as WidgetManager keeps it: started, restarted after a change, stopped
 * on removal, and handed the data its loader loaded.
 */
public interface WidgetLifecycle<D> {
  void init();

  void reset();

  void stop();

  void onLoadComplete(Object data);
}
