/*
 * Thin static wrappers over the default EventBus instance, so callers never hold a bus reference.
 * Registration checks are paired, so register and unregister can each be called repeatedly. Only
 * postSticky catches failures, which it logs under the "gs" tag.
 */
package com.selsatix.task.holders;

import com.selsatix.task.common.AppLog;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

  private static final String TAG = "gs";

  /**
   * The isRegistered check skips a second EventBus.register call for an object that is already
   * subscribed.
   */
  public static void register(Object o) {
    if (!EventBus.getDefault().isRegistered(o)) {
      EventBus.getDefault().register(o);
    }
  }

  /**
   * Checks first, like register, so an object that never registered is left alone.
   */
  public static void unregister(Object o) {
    if (EventBus.getDefault().isRegistered(o)) {
      EventBus.getDefault().unregister(o);
    }
  }

  /**
   * Unlike postSticky, any exception from the bus propagates to the caller.
   */
  public static void post(Object o) {
    EventBus.getDefault().post(o);
  }

  /**
   * The event is kept as the latest sticky event of its type, so later subscribers also receive
   * it.
   */
  public static void postSticky(Object o) {
    try {
      EventBus.getDefault().postSticky(o);
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
    }
  }
}
