package com.selsatix.task.utils;

import java.util.ArrayDeque;

/**
 * Keeps released objects to hand out again; the callback makes new ones and is told of each
 * acquire and release.
 */
public final class ObjectPool<T> {

  public interface Callback<T> {
    T createInstance();

    void onAcquire(T t);

    void onRelease(T t);
  }

  private final ArrayDeque<T> free = new ArrayDeque<>();
  private final Callback<T> callback;

  public ObjectPool(Callback<T> callback) {
    this.callback = callback;
  }

  public T acquire() {
    T t = free.poll();
    if (t == null) {
      t = callback.createInstance();
    }
    callback.onAcquire(t);
    return t;
  }

  public void release(T t) {
    callback.onRelease(t);
    free.push(t);
  }
}
