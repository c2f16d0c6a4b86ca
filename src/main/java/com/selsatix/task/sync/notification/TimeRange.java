package com.selsatix.task.sync.notification;

/** The callback of the notification calls of NotificationManager2, on the main thread. */
public interface TimeRange<T> {
  void onSuccess(T result);

  void onError(Throwable throwable);

  void onFinish();
}
