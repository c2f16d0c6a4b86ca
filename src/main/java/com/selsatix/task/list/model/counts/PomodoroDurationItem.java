package com.selsatix.task.list.model.counts;

import java.util.ArrayList;
import java.util.List;

/**
 * The focus-duration history card: minutes focused in the period, the change against the period
 * before, and the minutes of each day for the chart.
 */
public final class PomodoroDurationItem {
  public float duration;
  public float offsetRate;
  public List<Integer> chartData = new ArrayList<>();
}
