package com.selsatix.task.pomodoro.service;

import com.selsatix.task.SelsaTixApplicationBase;

/**
 * Intent actions understood by PomodoroTimeService, prefixed with the package name like the other
 * actions of the app.
 */
public final class PomodoroServiceActions {

  private PomodoroServiceActions() {
  }

  /**
   * Starts the next period: a break after a finished pomo, otherwise a new pomo.
   */
  public static String getStartAction() {
    return SelsaTixApplicationBase.getInstance().getPackageName() + ".action.POMO_START";
  }
}
