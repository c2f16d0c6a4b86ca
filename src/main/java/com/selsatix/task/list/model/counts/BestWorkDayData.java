package com.selsatix.task.list.model.counts;

import java.util.ArrayList;
import java.util.List;

/**
 * The best work day card: one value per weekday, Sunday first, and the day with the most.
 */
public final class BestWorkDayData {
  public String title;
  public List<Float> progressValues = new ArrayList<>();
  public int bestDayIndex = -1;
  public String bestDayText;
}
