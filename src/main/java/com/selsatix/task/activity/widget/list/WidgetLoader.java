/*
 * Each startLoading takes a new generation number under the loader's lock. The background job
 * reads the config, runs the subclass's loadInBackground and posts the result to the main thread.
 * There it is delivered only if no later start, stop, cancel or release has bumped the counter.
 */
package com.selsatix.task.activity.widget.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selsatix.task.activity.widget.WidgetLifecycle;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.service.TagDataService;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads a widget's data off the main thread from the widget's stored config and hands the result
 * to the registered widget on the main thread. A load stopped or cancelled before it ends is not
 * delivered.
 */
public abstract class WidgetLoader<D> {
  /**
   * One thread shared by every loader in the process, so loads queue behind each other in
   * submission order.
   */
  private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

  protected final Context context;
  protected final int widgetId;
  protected final int widgetType;
  /**
   * Written by the background job just before loadInBackground runs, so subclasses read it there;
   * the lock does not guard it.
   */
  protected WidgetConfig config;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private WidgetLifecycle<D> listener;
  /**
   * A load is current only while this still equals the number its start took.
   */
  private int generation;

  public WidgetLoader(Context context, int widgetId, int widgetType) {
    this.context = context;
    this.widgetId = widgetId;
    this.widgetType = widgetType;
  }

  public void registerListener(int id, WidgetLifecycle<D> listener) {
    this.listener = listener;
  }

  public void startLoading() {
    final int load;
    synchronized (this) {
      load = ++generation;
    }
    EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        config = new TagDataService().getWidgetConfig(widgetId);
        // A missing config skips loadInBackground, and a null result is never delivered, so the
        // listener hears nothing.
        final Object data = config == null ? null : loadInBackground();
        handler.post(new Runnable() {
          @Override
          public void run() {
            // Checked on the main thread at delivery: if start took 3 and stopLoading then made
            // generation 4, this result is dropped.
            if (data != null && isCurrent(load) && listener != null) {
              listener.onLoadComplete(data);
            }
          }
        });
      }
    });
  }

  private synchronized boolean isCurrent(int load) {
    return load == generation;
  }

  public synchronized void stopLoading() {
    generation++;
  }

  public void cancel() {
    stopLoading();
  }

  public void release() {
    stopLoading();
    // Bumped first, so a result already posted fails the generation check even before the listener
    // is cleared.
    listener = null;
  }

  public abstract Object loadInBackground();
}
