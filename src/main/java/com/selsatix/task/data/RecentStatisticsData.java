/*
 * Holds a user's recent score statistics as maps from a day to an integer, plus completion rates
 * for the current and previous week. The nested codec turns the daily score map into a JSON object
 * keyed by "yyyy-MM-dd" strings so it can be kept as one text value: toDatabaseValue writes that
 * shape and toEntityProperty reads it back into Date keys.
 */
package com.selsatix.task.data;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.utils.DateUtils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RecentStatisticsData {
  public Long id;
  public String userId;
  /**
   * The maps start out empty, but the full constructor stores whatever maps it is given, null
   * included.
   */
  public Map<Date, Integer> dailyScores = new HashMap();
  public Map<Date, Integer> last7Days = new HashMap();
  public Map<Date, Integer> last7Weeks = new HashMap();
  public Map<Date, Integer> last7Months = new HashMap();
  public float currentWeekCompletedRate = 0F;
  public float lastWeekCompletedRate = 0F;

  public RecentStatisticsData(Long id, String userId, Map<Date, Integer> dailyScores, Map<Date, Integer> last7Days, Map<Date, Integer> last7Weeks, Map<Date, Integer> last7Months, float currentWeekCompletedRate, float lastWeekCompletedRate) {
    this.id = id;
    this.userId = userId;
    this.dailyScores = dailyScores;
    this.last7Days = last7Days;
    this.last7Weeks = last7Weeks;
    this.last7Months = last7Months;
    this.currentWeekCompletedRate = currentWeekCompletedRate;
    this.lastWeekCompletedRate = lastWeekCompletedRate;
  }

  public RecentStatisticsData() {}

  @Override
  public String toString() {
    return "RecentStatisticsData{id=" + this.id + ", userId='" + this.userId + '\'' + ", dailyScores=" + this.dailyScores + ", last7Days="
            + this.last7Days + ", last7Weeks=" + this.last7Weeks + ", last7Months=" + this.last7Months + ", currentWeekCompletedRate="
            + this.currentWeekCompletedRate + ", lastWeekCompletedRate=" + this.lastWeekCompletedRate + '}';
  }

  public static final class DailyScoreMapCodec {
    public final Map<Date, Integer> toEntityProperty(String json) {
      // Null or empty text returns a new empty map without running the parser.
      if(TextUtils.isEmpty(json)) return new HashMap();
      Type type = new TypeToken<HashMap<String, Integer>>() {}.getType();
      Map<Date, Integer> result = new HashMap();
      Map<String, Integer> rawScores = JsonFactory.createGson().fromJson(json, type);
      for(String key : rawScores.keySet()) {
        // Keys for which parseDate returns null are dropped, while the other days keep their
        // entries.
        Date date = DateUtils.parseDate(key, "yyyy-MM-dd");
        if(date != null) {
          Integer score = rawScores.get(key);
          // A key mapped to null in the JSON is stored with a score of 0.
          result.put(date, score == null ? 0 : score.intValue());
        }
      }
      return result;
    }

    public static String toDatabaseValue(Map<Date, Integer> scores) {
      Map<String, Integer> rawScores = new HashMap();
      for(Date date : scores.keySet()) {
        // Dates on the same day but at different times format to the same key, so only one of
        // their scores remains.
        rawScores.put(DateUtils.formatDate(date, "yyyy-MM-dd"), scores.get(date));
      }
      return JsonFactory.createGson().toJson(rawScores);
    }
  }
}
