package com.selsatix.task.activity.tips;

import android.os.PowerManager;

/**
 * Shared holder of the system's PowerManager, through which the screens ask whether the app is
 * exempt from battery optimization; the first caller fetches it and leaves it here.
 */
public final class BatteryOptimizationHelper {

  private static BatteryOptimizationHelper instance;

  public PowerManager powerManager;

  public static synchronized BatteryOptimizationHelper getInstance() {
    if (instance == null) {
      instance = new BatteryOptimizationHelper();
    }
    return instance;
  }
}
