/*
 * Fills a history page with one card: the number of tasks completed in [start, end), the change
 * against [previousStart, start) and a per-day chart of the completion times.
 */
package com.selsatix.task.activity.statistics;

import com.selsatix.task.data.Task2;
import com.selsatix.task.list.model.counts.CompletedData;
import com.selsatix.task.list.model.counts.HistoryTasksRateModel;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.service.DayStatisticsService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The task history: tasks completed in the period, by day, against the period before. */
public final class TaskStatisticsFragment extends StatisticsHistoryFragment {

  public static TaskStatisticsFragment newInstance() {
    return new TaskStatisticsFragment();
  }

  @Override
  protected void addCards(List<TaggedValue> items, String userId, Date start, Date end,
      Date previousStart) {
    DayStatisticsService service = new DayStatisticsService();
    List<Long> times = new ArrayList<>();
    for (Task2 task : service.getCompletedTasks(userId, start, end)) {
      times.add(task.getCompletedTime().getTime());
    }
    CompletedData data = new CompletedData();
    data.count = times.size();
    data.offsetRate = HistoryTasksRateModel.FACTORY.changeRatio(
        service.getCompletedTasks(userId, previousStart, start).size(), data.count);
    // Gives one entry per day of the range, for example seven for a week, each counting the
    // completions on that day.
    data.chartValues = perDay(times, start, end);
    items.add(TaggedValue.of(11, data));
  }
}
