/*
 * Every entry point ends in setChartData, which draws one straight, labelled line with a point per
 * value at x equal to its index. Each call replaces the chart's whole data. Maps are put in date
 * order before plotting: string day keys with DATE_KEY_COMPARATOR, and Date keys by their natural
 * order through a TreeMap. Lists are plotted in the order given.
 */
package com.selsatix.task.statistics.chart;

import com.selsatix.task.data.RecentStatisticsData;
import com.selsatix.task.list.model.counts.CompletionTrendModel;
import com.selsatix.task.list.model.counts.DateCountMaps;
import com.selsatix.task.utils.ComparatorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Puts the statistics cards' series on hellocharts line charts. Range 1 is by day, 2 by week and
 * 3 by month.
 */
public final class ChartHelper {

  private static final int DEFAULT_COLOR = 0xFF416FE0;

  /** Day keys (yyyyMMdd) to counts, in date order. */
  public static void bindLineChart(LineChartView chart, Map<String, Integer> dailyCounts) {
    List<String> keys = new ArrayList<>(dailyCounts.keySet());
    // The map's key order is not relied on, so the keys are sorted first and the values are then
    // read in that order.
    Collections.sort(keys, ComparatorUtils.DATE_KEY_COMPARATOR);
    List<Integer> values = new ArrayList<>();
    for (String key : keys) {
      values.add(dailyCounts.get(key));
    }
    setChartData(chart, values, DEFAULT_COLOR);
  }

  public static void drawChart(LineChartView chart, List<Integer> values, int color) {
    setChartData(chart, values, color);
  }

  public static void setChartData(LineChartView chart, List<Integer> values, int color) {
    List<PointValue> points = new ArrayList<>();
    for (int i = 0; i < values.size(); i++) {
      Integer value = values.get(i);
      // A null count plots as 0. For example, [3, null, 5] gives the points (0,3), (1,0) and
      // (2,5).
      points.add(new PointValue(i, value == null ? 0 : value));
    }
    Line line = new Line(points).setColor(color).setCubic(false).setHasLabels(true);
    List<Line> lines = new ArrayList<>();
    lines.add(line);
    LineChartData data = new LineChartData(lines);
    // The bottom axis is drawn without grid lines. No left axis is set.
    data.setAxisXBottom(new Axis().setHasLines(false));
    chart.setLineChartData(data);
  }

  public static void setupChart(LineChartView chart, RecentStatisticsData data, int range,
      boolean animate) {
    // Range 1 takes last7Days and 2 takes last7Weeks; any other value falls through to
    // last7Months.
    Map<Date, Integer> series = range == 1 ? data.last7Days
        : range == 2 ? data.last7Weeks : data.last7Months;
    setChartData(chart, inDateOrder(series), DEFAULT_COLOR);
  }

  public static void setupChart(LineChartView chart, DateCountMaps counts, int range,
      boolean animate) {
    // Here range 1 takes task counts and 2 takes event counts; any other value takes note counts.
    Map<Date, Integer> series = range == 1 ? counts.taskCountsByDate
        : range == 2 ? counts.eventCountsByDate : counts.noteCountsByDate;
    setChartData(chart, inDateOrder(series), DEFAULT_COLOR);
  }

  public static void render(LineChartView chart, CompletionTrendModel trend, int range,
      boolean updateData) {
    // The trend's lists are already ordered, so they go straight to setChartData. Range 1 takes
    // byDays, 2 takes byWeeks and anything else takes byMonths.
    setChartData(chart, range == 1 ? trend.byDays : range == 2 ? trend.byWeeks : trend.byMonths,
        DEFAULT_COLOR);
  }

  private static List<Integer> inDateOrder(Map<Date, Integer> series) {
    // Copying into a TreeMap orders the entries by ascending Date; the values are then read in
    // that order.
    return new ArrayList<>(new TreeMap<>(series).values());
  }

  public ChartHelper() {
  }
}
