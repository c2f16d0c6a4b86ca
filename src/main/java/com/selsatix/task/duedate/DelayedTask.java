/*
 * Runs a callback once, 5 seconds after schedule, on the Looper of the thread that built it.
 * Calling schedule again while a run is pending neither re-posts nor extends the delay.
 */
package com.selsatix.task.duedate;

import android.os.Handler;

public final class DelayedTask {

  public Handler handler;
  volatile boolean scheduled = false;
  public boolean cancelled = false;
  TimeoutCallback callback;
  public Runnable delayedRunnable = new Runnable() {
    @Override
    public void run() {
      // Setting cancelled only suppresses the callback; the post still runs and clears scheduled.
      if (callback != null && !cancelled) {
        callback.onTimeout();
      }
      scheduled = false;
    }
  };

  public DelayedTask(TimeoutCallback callback) {
    this.callback = callback;
    handler = new Handler();
  }

  public final void schedule() {
    cancelled = false;
    if (scheduled) {
      return;
    }
    scheduled = true;
    handler.postDelayed(delayedRunnable, 5000);
  }

  public interface TimeoutCallback {
    void onTimeout();
  }
}
