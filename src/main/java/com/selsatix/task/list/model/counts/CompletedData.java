package com.selsatix.task.list.model.counts;

import java.util.ArrayList;
import java.util.List;

/**
 * The completed-history card: tasks completed in the period, the change against the period before,
 * and the count of each day of the period for the chart.
 */
public final class CompletedData {
  public int count;
  public float offsetRate;
  public List<Integer> chartValues = new ArrayList<>();
}
