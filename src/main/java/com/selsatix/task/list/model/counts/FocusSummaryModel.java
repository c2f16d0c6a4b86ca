package com.selsatix.task.list.model.counts;

/**
 * The focus summary card: pomodoros and minutes focused today, this week and in all.
 */
public final class FocusSummaryModel {
  public int todayCount;
  public float focusedToday;
  public int weekCount;
  public float focusedWeek;
  public int totalCount;
  public float focusedTotal;
}
