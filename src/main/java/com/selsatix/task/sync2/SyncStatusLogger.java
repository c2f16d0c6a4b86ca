/*
 * Keeps named integer counters in the private SharedPreferences file SyncStatusContentLogger
 * behind a lazily created singleton. increment and add read a counter, with a missing key counting
 * as 0, and write the new sum with apply. dump renders every stored entry as a key:value line.
 */
package com.selsatix.task.sync2;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsatix.task.SelsaTixApplicationBase;

import java.util.Map;
import java.util.Set;

public final class SyncStatusLogger {

  private static SyncStatusLogger instance;
  public SharedPreferences preferences;

  public static SyncStatusLogger getInstance() {
    if (instance == null) {
      instance = new SyncStatusLogger();
    }

    return instance;
  }
  
  private SyncStatusLogger() {
    preferences = SelsaTixApplicationBase.getInstance()
        .getSharedPreferences("SyncStatusContentLogger", Context.MODE_PRIVATE);
  }

  public final void increment(String key) {
    int count = preferences.getInt(key, 0);
    count += 1;
    preferences.edit().putInt(key, count).apply();
  }

  public final void add(String key, int value) {
    int count = preferences.getInt(key, 0);
    // A negative value lowers the counter; for example, 5 plus -2 stores 3.
    count += value;
    preferences.edit().putInt(key, count).apply();
  }

  public final String dump() {
    Map<String, Integer> map = (Map<String, Integer>) preferences.getAll();
    StringBuilder builder = new StringBuilder();

    // An empty store yields an empty string, and each line ends with a newline.
    Set<String> keys = map.keySet();
    for (String key : keys) {
      Integer value = map.get(key);
      builder.append(key).append(":").append(value).append("\n");
    }

    return builder.toString();
  }

}
