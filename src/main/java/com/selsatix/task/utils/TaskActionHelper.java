package com.selsatix.task.utils;

import android.app.Activity;

import com.selsatix.task.SelsaTixApplicationBase;

import kotlin.jvm.functions.Function0;

/**
 * Runs an action on a task that an open screen or popup holds, once the stored task is checked.
 */
public final class TaskActionHelper {

  private TaskActionHelper() {
  }

  /**
   * The action runs only while the task of that id is still stored; one deleted meanwhile (for
   * example from another device by sync) is left alone.
   */
  public static void runWithTask(Activity activity, long taskId, Function0<?> action) {
    if (SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(taskId) != null) {
      action.invoke();
    }
  }
}
