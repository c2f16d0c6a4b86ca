package com.selsatix.task.list.model.counts;

import java.util.ArrayList;
import java.util.List;

/**
 * The pomodoro-count history card: pomodoros in the period, the change against the period before,
 * and the count of each day for the chart.
 */
public final class PomodoroCountItem {
  public int count;
  public float offsetRate;
  public List<Integer> chartData = new ArrayList<>();
}
