/*
 * Builds local statistics records from the server's historical and recent statistics payloads.
 * Each payload map is keyed by day strings in yyyy-MM-dd form; the private helpers parse those
 * keys into Dates and copy the values across, dropping any key that is empty or fails to parse.
 * The caller supplies the user id, and for historical data also the date the query was made for,
 * since the payload does not carry these.
 */
package com.selsatix.task.sync.convert;

import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.DailyStats;
import com.selsatix.task.data.RecentStatisticsData;
import com.selsatix.task.network.sync.entity.statistics.HistoricalStatisticsRemoteData;
import com.selsatix.task.network.sync.entity.statistics.RecentStatisticsRemoteData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StatisticsConverter {
    private static final String TAG = StatisticsConverter.class.getSimpleName();

    public static DailyStats toLocalHistoricalStatistics(HistoricalStatisticsRemoteData data, String userId, Date entryDate) {
        DailyStats dailyStats = new DailyStats();
        dailyStats.userId = userId;
        dailyStats.searchDate = entryDate;
        dailyStats.dailyScores = toDateIntegerMap(data.getDailyScores());
        dailyStats.byDays = toDateIntegerMap(data.getByDays());
        dailyStats.completedRateByWeeks = toDateFloatMap(data.getCompletedRatebyWeeks());
        dailyStats.completedRateByMonths = toDateFloatMap(data.getCompletedRatebyMonths());

        return dailyStats;
    }

    public static RecentStatisticsData toLocalRecentStatistics(RecentStatisticsRemoteData data, String userId) {
        RecentStatisticsData recentStatisticsData = new RecentStatisticsData();
        recentStatisticsData.userId = userId;
        recentStatisticsData.dailyScores = toDateIntegerMap(data.getDailyScores());
        recentStatisticsData.last7Days = toDateIntegerMap(data.getLast7Days());
        recentStatisticsData.last7Weeks = toDateIntegerMap(data.getLast7Weeks());
        recentStatisticsData.last7Months = toDateIntegerMap(data.getLast7Months());
        // A missing completion rate for either week is stored as -1.
        recentStatisticsData.currentWeekCompletedRate = data.getCurrentWeekCompletedRate() == null ? -1 : data.getCurrentWeekCompletedRate();
        recentStatisticsData.lastWeekCompletedRate = data.getLastWeekCompletedRate() == null ? -1 : data.getLastWeekCompletedRate();

        return recentStatisticsData;
    }

    /**
     * Returns a new HashMap in every case, empty when the input is null or empty. Keys that parse
     * to the same Date overwrite one another, and the one visited last in the HashMap's
     * unspecified order wins.
     */
    private static Map<Date, Integer> toDateIntegerMap(Map<String, Integer> map) {
        Map<Date, Integer> result = new HashMap<>();
        if (null != map && !map.isEmpty()) {
            for (String key : map.keySet()) {
                Date date = parseDate(key);
                if (null != date) {
                    result.put(date, map.get(key));
                }
            }
        }
        return result;
    }

    /**
     * Works like toDateIntegerMap but keeps Float values, as used for the weekly and monthly
     * completion rates.
     */
    private static Map<Date, Float> toDateFloatMap(Map<String, Float> map) {
        Map<Date, Float> result = new HashMap<>();
        if (null != map && !map.isEmpty()) {
            for (String key : map.keySet()) {
                Date date = parseDate(key);
                if (null != date) {
                    result.put(date, map.get(key));
                }
            }
        }

        return result;
    }


    private static Date parseDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        // A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between callers. It parses in the default time zone, so each key becomes
        // midnight of that day in that zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            AppLog.logErrorThrowable(TAG, "parse date String error : wiget week :", e);
        }
        return date;
    }
}
