package com.selsatix.task.network.sync.entity.statistics;

import java.util.Map;

/**
 * The server's statistics history: scores and completed counts by day, completion rates by week
 * and by month, each keyed by its date as "yyyy-MM-dd".
 */
public class HistoricalStatisticsRemoteData {

  private Map<String, Integer> dailyScores;
  private Map<String, Integer> byDays;
  private Map<String, Float> completedRatebyWeeks;
  private Map<String, Float> completedRatebyMonths;

  public Map<String, Integer> getDailyScores() {
    return dailyScores;
  }

  public Map<String, Integer> getByDays() {
    return byDays;
  }

  public Map<String, Float> getCompletedRatebyWeeks() {
    return completedRatebyWeeks;
  }

  public Map<String, Float> getCompletedRatebyMonths() {
    return completedRatebyMonths;
  }
}
