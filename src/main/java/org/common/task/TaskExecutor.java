package org.common.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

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
    final AtomicReference<Future<?>> self = new AtomicReference<>();
    final Future<?> future = POOL.submit(() -> {
      final Object result = task.call();
      if (!Thread.currentThread().isInterrupted()) {
        mainHandler.post(() -> {
          final Future<?> f = self.get();
          if (f == null || !f.isCancelled()) {
            task.onPostExecute(result);
          }
        });
      }
      return result;
    });
    self.set(future);
    return (Future<T>) future;
  }
}
