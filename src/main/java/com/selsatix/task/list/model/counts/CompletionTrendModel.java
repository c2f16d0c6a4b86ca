package com.selsatix.task.list.model.counts;

import java.util.ArrayList;
import java.util.List;

/**
 * A value per day, per week and per month, oldest first, for a chart switched between the three.
 */
public final class CompletionTrendModel {
  public List<Integer> byDays = new ArrayList<>();
  public List<Integer> byWeeks = new ArrayList<>();
  public List<Integer> byMonths = new ArrayList<>();
}
