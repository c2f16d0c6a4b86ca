package com.selsatix.task.list.model.counts;

import com.selsatix.task.data.RankInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The achievement card: the user's rank (score and level) and the score of each recent day, keyed
 * by the day's date key.
 */
public final class DayProgressModel {
  public RankInfo rankInfo;
  public Map<String, Integer> dailyCounts = new LinkedHashMap<>();
}
