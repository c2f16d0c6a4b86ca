package com.selsatix.task.async;

import android.os.Handler;
import android.os.Looper;

import com.selsatix.task.common.AppLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs doInBackground on a shared background pool and reports back on the main thread.
 * <p>
 * execute() calls onPreExecute on the calling thread, then doInBackground on a pool thread. When
 * doInBackground returns, onPostExecute gets the result on the main thread; when it throws, onError
 * gets the throwable instead. onFinish follows either. onPostExecute runs even after cancel(), so a
 * task that must stay silent once cancelled checks {@link #cancelled} itself.
 * <p>
 * The hooks can be overridden at either level: onPreExecute calls onStart, onPostExecute calls
 * onResult, which calls onSuccess, and onError calls onException.
 * <p>
 * An instance can be executed again; each run starts from onPreExecute.
 */
public abstract class AsyncTaskBase<T> {

    private static final String TAG = "AsyncTaskBase";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AsyncTaskBase #" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Set by cancel(). Never cleared, so a cancelled task stays cancelled.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * The same flag as {@link #cancelled}.
     */
    public final AtomicBoolean cancelRequested = cancelled;

    private volatile Future<?> future;

    /**
     * Runs on a pool thread. What it returns goes to onPostExecute; what it throws goes to
     * onError.
     */
    protected abstract T doInBackground();

    /**
     * Starts a run: onPreExecute on this thread, then doInBackground on a pool thread.
     */
    public final void execute() {
        onPreExecute();
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = doInBackground();
                } catch (final Throwable throwable) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            onError(throwable);
                            onFinish();
                        }
                    });
                    return;
                }
                final T finalResult = result;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(finalResult);
                        onFinish();
                    }
                });
            }
        });
    }

    /**
     * The same as execute().
     */
    public final void start() {
        execute();
    }

    /**
     * Marks the task cancelled and calls onCancelled on the main thread, once. With
     * mayInterruptIfRunning the running doInBackground is also interrupted.
     */
    public final void cancel(boolean mayInterruptIfRunning) {
        if (!cancelled.compareAndSet(false, true)) {
            return;
        }
        Future<?> running = future;
        if (running != null) {
            running.cancel(mayInterruptIfRunning);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onCancelled();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    onCancelled();
                }
            });
        }
    }

    /**
     * Main thread, before doInBackground. Calls onStart.
     */
    protected void onPreExecute() {
        onStart();
    }

    protected void onStart() {
    }

    /**
     * Main thread, with what doInBackground returned. Calls onResult.
     */
    protected void onPostExecute(T result) {
        onResult(result);
    }

    /**
     * Calls onSuccess.
     */
    protected void onResult(T result) {
        onSuccess(result);
    }

    protected void onSuccess(T result) {
    }

    /**
     * Main thread, with what doInBackground threw. Calls onException.
     */
    protected void onError(Throwable throwable) {
        onException(throwable);
    }

    /**
     * Logs the throwable.
     */
    protected void onException(Throwable throwable) {
        AppLog.logErrorThrowable(TAG, throwable.getMessage(), throwable);
    }

    /**
     * Main thread, after onPostExecute or onError.
     */
    protected void onFinish() {
    }

    /**
     * Main thread, once, after cancel().
     */
    protected void onCancelled() {
    }
}
