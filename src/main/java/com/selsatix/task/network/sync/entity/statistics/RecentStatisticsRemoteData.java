package com.selsatix.task.network.sync.entity.statistics;

import java.util.Map;

/**
 * The server's recent statistics: daily scores and completed counts of the last seven days, weeks
 * and months, keyed by their date as "yyyy-MM-dd", and the completion rates of this week and the
 * last (absent when the server has none).
 */
public class RecentStatisticsRemoteData {

  private Map<String, Integer> dailyScores;
  private Map<String, Integer> last7Days;
  private Map<String, Integer> last7Weeks;
  private Map<String, Integer> last7Months;
  private Float currentWeekCompletedRate;
  private Float lastWeekCompletedRate;

  public Map<String, Integer> getDailyScores() {
    return dailyScores;
  }

  public Map<String, Integer> getLast7Days() {
    return last7Days;
  }

  public Map<String, Integer> getLast7Weeks() {
    return last7Weeks;
  }

  public Map<String, Integer> getLast7Months() {
    return last7Months;
  }

  public Float getCurrentWeekCompletedRate() {
    return currentWeekCompletedRate;
  }

  public Float getLastWeekCompletedRate() {
    return lastWeekCompletedRate;
  }
}
