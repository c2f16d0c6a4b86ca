/*
 * Keeps one user's statistics for a search date as four date-keyed maps, and converts such maps to
 * and from JSON objects keyed by yyyy-MM-dd day strings. IntMapJson handles the Integer maps
 * (byDays, dailyScores) and FloatMapJson the Float rate maps. In each, an instance parse reads
 * what the static serializer writes.
 */
package com.selsatix.task.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.utils.DateUtils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DailyStats
{
    public Long id;
    public Date searchDate;
    public String          userId;
    /**
     * Starts empty so an object from the no-arg constructor can be filled at once; the full
     * constructor replaces all four maps with the caller's, which may be null.
     */
    public Map<Date, Integer>  byDays  = new HashMap<Date, Integer>();
    public Map<Date, Float>    completedRateByWeeks = new HashMap<Date, Float>();
    public Map<Date, Float>    completedRateByMonths = new HashMap<Date, Float>();
    public Map<Date, Integer>  dailyScores   = new HashMap<Date, Integer>();

    public DailyStats(Long id, Date searchDate, String userId, Map<Date, Integer> byDays,
            Map<Date, Float> completedRateByWeeks, Map<Date, Float> completedRateByMonths, Map<Date, Integer> dailyScores)
    {
        this.id = id;
        this.searchDate = searchDate;
        this.userId = userId;
        this.byDays = byDays;
        this.completedRateByWeeks = completedRateByWeeks;
        this.completedRateByMonths = completedRateByMonths;
        this.dailyScores = dailyScores;
    }

    public DailyStats()
    {
        super();
    }

    public static final class IntMapJson
    {
        public final Map<Date, Integer> parse(String json)
        {
            // Null or empty input returns a fresh empty mutable map without calling Gson.
            if (TextUtils.isEmpty(json))
                return new HashMap<Date, Integer>();

            final Gson gson = JsonFactory.createGson();
            final Type type = new TypeToken<HashMap<String, Integer>>()
            {
            }.getType();
            final Map<Date, Integer> map = new HashMap<Date, Integer>();

            final Map<String, Integer> m = gson.fromJson(json, type);
            for (String m_key : m.keySet())
            {
                Date date = DateUtils.parseDate(m_key, "yyyy-MM-dd");
                // Keys that DateUtils.parseDate cannot read with the day pattern are dropped
                // silently, so a malformed entry shrinks the map instead of failing the parse.
                if (date != null) {
                    final Integer value = m.get(m_key);
                    // A JSON null value is stored as 0, so the result never holds a null Integer.
                    map.put(date, value != null ? value.intValue() : 0);
                }
            }

            return map;
        }

        public static String toJson3(Map<Date, Integer> obj)
        {
            final Gson gson = JsonFactory.createGson();
            final Map<String, Integer> m = new HashMap<String, Integer>();
            for (Date key : obj.keySet())
            {
                // Keys are reduced to their day string, so two Dates that format to the same day
                // collapse into one entry, and which value survives depends on HashMap iteration
                // order.
                m.put(DateUtils.formatDate(key, "yyyy-MM-dd"), obj.get(key));
            }
            return gson.toJson(m);
        }
    }

    public static final class FloatMapJson
    {
        public final Map<Date, Float> parse(String json)
        {
            if (TextUtils.isEmpty(json))
                return new HashMap<Date, Float>();

            final Gson gson = JsonFactory.createGsonSerializingNulls();
            final Type type = new TypeToken<HashMap<String, Float>>()
            {
            }.getType();
            final Map<Date, Float> map = new HashMap<Date, Float>();

            final Map<String, Float> m = gson.fromJson(json, type);
            for (String m_key : m.keySet())
            {
                Date date = DateUtils.parseDate(m_key, "yyyy-MM-dd");
                if (date != null)
                    map.put(date, m.get(m_key));
            }

            return map;
        }

        public static String toJson4(Map<Date, Float> obj)
        {
            final Gson gson = JsonFactory.createGsonSerializingNulls();
            final Map<String, Float> m = new HashMap<String, Float>();
            for (Date key : obj.keySet())
            {
                m.put(DateUtils.formatDate(key, "yyyy-MM-dd"), obj.get(key));
            }
            String gsonStr = gson.toJson(m);
            // Every call writes the full serialized string to the statistics log.
            AppLog.logStatistic("gsonStr := " + gsonStr);
            return gsonStr;
        }
    }
}
