package com.selsatix.task.list.model.counts;

import java.util.ArrayList;
import java.util.List;

/**
 * A most-focused-hours card: the minutes of each hour of the day and the busiest hour's index.
 */
public final class ChartModel {
  public String title;
  public int hourIndex;
  public List<Float> chartData = new ArrayList<>();
}
