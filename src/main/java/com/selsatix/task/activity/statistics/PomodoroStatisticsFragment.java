/*
 * Fills a history page with two pomodoro cards: the count and the focus minutes of [start, end).
 * Each card has a change ratio against the period before and a per-day chart. Pomodoros are placed
 * on days by their end time. reload has already put the period row ahead of these two cards.
 */
package com.selsatix.task.activity.statistics;

import com.selsatix.task.data.ReminderRecord;
import com.selsatix.task.list.model.counts.HistoryTasksRateModel;
import com.selsatix.task.list.model.counts.PomodoroCountItem;
import com.selsatix.task.list.model.counts.PomodoroDurationItem;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.service.PomodoroStats;
import com.selsatix.task.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The pomodoro history: pomodoros and focus minutes of the period against the period before. */
public final class PomodoroStatisticsFragment extends StatisticsHistoryFragment {

  public static PomodoroStatisticsFragment newInstance() {
    return new PomodoroStatisticsFragment();
  }

  @Override
  protected void addCards(List<TaggedValue> items, String userId, Date start, Date end,
      Date previousStart) {
    PomodoroStats stats = new PomodoroStats();
    // getPomodorosInRange takes the last day of the range itself.
    List<ReminderRecord> pomodoros = stats.getPomodorosInRange(userId, start, DateUtils.addDays(end, -1));
    // The previous period likewise ends the day before start, so the two lists do not overlap.
    List<ReminderRecord> before = stats.getPomodorosInRange(userId, previousStart, DateUtils.addDays(start, -1));
    List<Long> times = new ArrayList<>();
    PomodoroDurationItem duration = new PomodoroDurationItem();
    for (ReminderRecord pomodoro : pomodoros) {
      times.add(pomodoro.endTime);
      // Milliseconds become minutes as a float: a 25-minute pomodoro of 1,500,000 ms adds 25.0.
      duration.duration += (pomodoro.endTime - pomodoro.startTime) / 60000f;
    }
    float durationBefore = 0;
    for (ReminderRecord pomodoro : before) {
      durationBefore += (pomodoro.endTime - pomodoro.startTime) / 60000f;
    }
    PomodoroCountItem count = new PomodoroCountItem();
    count.count = pomodoros.size();
    // changeRatio takes the earlier figure first and the current one second, both here for counts
    // and below for minutes.
    count.offsetRate = HistoryTasksRateModel.FACTORY.changeRatio(before.size(), count.count);
    count.chartData = perDay(times, start, end);
    duration.offsetRate = HistoryTasksRateModel.FACTORY.changeRatio(durationBefore, duration.duration);
    // The minutes of each day of [start, end); as in perDay, a pomodoro falls on the day it ended.
    for (Date day = start; day.before(end); day = DateUtils.addDays(day, 1)) {
      float minutes = 0;
      for (ReminderRecord pomodoro : pomodoros) {
        if (pomodoro.endTime >= day.getTime() && pomodoro.endTime < DateUtils.addDays(day, 1).getTime()) {
          minutes += (pomodoro.endTime - pomodoro.startTime) / 60000f;
        }
      }
      // Each day's minutes are rounded to a whole number for the chart, while the card's total
      // stays a float; 24.6 minutes becomes 25.
      duration.chartData.add(Math.round(minutes));
    }
    items.add(TaggedValue.of(12, count));
    items.add(TaggedValue.of(18, duration));
  }
}
