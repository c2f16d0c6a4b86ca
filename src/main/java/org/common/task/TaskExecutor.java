package org.common.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs BackgroundTasks on a thread pool and hands their results back on the main thread.
 */
public class TaskExecutor {

  private static final ExecutorService POOL = Executors.newCachedThreadPool();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  /** The future holds call's result; cancelling it before the end skips onPostExecute. */
  @SuppressWarnings("unchecked")
  public <T> Future<T> executeOnThreadPool(final BackgroundTask task) {
    task.onPreExecute();
    return (Future<T>) POOL.submit(() -> {
      final Object result = task.call();
      if (!Thread.currentThread().isInterrupted()) {
        mainHandler.post(() -> task.onPostExecute(result));
      }
      return result;
    });
  }
}
