/*
 * Builds the statistics page in two steps. loadData reads the current user's completed tasks,
 * pomodoros, rank and habit check-ins and stores the derived figures in this object's fields. The
 * page then calls ItemBuilder's add methods, which wrap those fields into tagged rows in the order
 * called. loadData has to run first, because before it the fields are empty or null and the rows
 * carry them as they are.
 */
package com.selsatix.task.activity.statistics.report;

import android.content.Context;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.RankInfo;
import com.selsatix.task.data.RecentStatisticsData;
import com.selsatix.task.data.ReminderRecord;
import com.selsatix.task.data.Task2;
import com.selsatix.task.greendao.HabitCheckInDao;
import com.selsatix.task.habit.HabitService;
import com.selsatix.task.list.model.counts.BestWorkDayData;
import com.selsatix.task.list.model.counts.CalendarInfo2;
import com.selsatix.task.list.model.counts.ChartModel;
import com.selsatix.task.list.model.counts.CompletionRateData;
import com.selsatix.task.list.model.counts.CompletionTrendModel;
import com.selsatix.task.list.model.counts.DateCountMaps;
import com.selsatix.task.list.model.counts.DayProgressModel;
import com.selsatix.task.list.model.counts.FocusSummaryModel;
import com.selsatix.task.list.model.counts.HistoryTasksRateModel;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.list.model.counts.TasksRateModel;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.DayStatisticsService;
import com.selsatix.task.service.PomodoroStats;
import com.selsatix.task.utils.DateUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the current user's tasks, pomodoros and habit check-ins (loadData) and turns the figures
 * into the statistics cards (itemBuilder). Focus duration, focus hours and the history row are Pro
 * cards; a free user gets the "go Pro" row at the end instead.
 */
public final class StatisticsBuilder {
  private final Context context;
  public final ItemBuilder itemBuilder = new ItemBuilder();

  /**
   * These figures are shared: loadData writes them and ItemBuilder reads them, and each loadData
   * overwrites every one of them.
   */
  boolean pro;
  int completedTotal;
  int completedYesterday;
  RankInfo rankInfo;
  /**
   * Keys are yyyyMMdd strings, so the TreeMap's text order is also date order.
   */
  final Map<String, Integer> dailyCounts = new TreeMap<>();
  RecentStatisticsData recent;
  CompletionRateData completionRate;
  BestWorkDayData bestWorkDay;
  Integer habitCheckIns;
  FocusSummaryModel focusSummary;
  List<ChartModel> focusHours;
  DateCountMaps pomodoroCounts;
  CompletionTrendModel focusTrend;

  public StatisticsBuilder(Context context) {
    this.context = context;
  }

  public void loadData() {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    String userId = app.getCurrentUserId();
    pro = app.getAccountManager().isPro();
    DayStatisticsService service = new DayStatisticsService();
    rankInfo = service.getRankInfo(userId);

    Date today = DateUtils.startOfDay(new Date());
    Date tomorrow = DateUtils.addDays(today, 1);
    Date weekStart = DateUtils.getWeekStartDate(today, Calendar.getInstance().getFirstDayOfWeek());
    Calendar month = Calendar.getInstance();
    month.setTime(today);
    month.set(Calendar.DAY_OF_MONTH, 1);
    // This is six months before the first of this month, so the window holds seven calendar months
    // with the current one last. Every count below comes from tasks completed in this window up to
    // tomorrow.
    month.add(Calendar.MONTH, -6);
    List<Task2> completed = service.getCompletedTasks(userId, month.getTime(), tomorrow);
    completedTotal = completed.size();
    completedYesterday = count(completed, DateUtils.addDays(today, -1), today);

    recent = new RecentStatisticsData();
    dailyCounts.clear();
    // i runs from 6 down to 0, so each map gets its oldest entry first: the seven days ending
    // today, the seven weeks ending this week, and the seven months ending this one, since month
    // moves forward one month per pass.
    for (int i = 6; i >= 0; i--) {
      Date day = DateUtils.addDays(today, -i);
      int dayCount = count(completed, day, DateUtils.addDays(day, 1));
      recent.last7Days.put(day, dayCount);
      dailyCounts.put(DateUtils.formatDate(day, "yyyyMMdd"), dayCount);
      Date week = DateUtils.addDays(weekStart, -7 * i);
      recent.last7Weeks.put(week, count(completed, week, DateUtils.addDays(week, 7)));
      Date monthStart = month.getTime();
      month.add(Calendar.MONTH, 1);
      recent.last7Months.put(monthStart, count(completed, monthStart, month.getTime()));
    }

    // Completed share of the tasks dated this week, against last week.
    completionRate = new CompletionRateData();
    completionRate.title = context.getString(R.string.statistics_completion_rate);
    TasksRateModel thisWeek = TasksRateModel.FACTORY.fromTimeRange(weekStart.getTime(),
        DateUtils.addDays(weekStart, 7).getTime());
    TasksRateModel lastWeek = TasksRateModel.FACTORY.fromTimeRange(
        DateUtils.addDays(weekStart, -7).getTime(), weekStart.getTime());
    // noData is set only when both the uncompleted and the completed shares of this week are zero.
    completionRate.noData = thisWeek.getUncompletedTasksRate() == 0f
        && completedShare(thisWeek) == 0f;
    completionRate.rate = completedShare(thisWeek) * 100f;
    completionRate.offsetRate = HistoryTasksRateModel.FACTORY.changeRatio(completedShare(lastWeek),
        completedShare(thisWeek));

    // Completions per weekday over the last seven weeks, Sunday first.
    bestWorkDay = new BestWorkDayData();
    bestWorkDay.title = context.getString(R.string.statistics_best_work_day);
    int[] perWeekday = new int[7];
    // This is forty-two days before this week's start, so the count covers this week and the six
    // weeks before it.
    Date sevenWeeks = DateUtils.addDays(weekStart, -42);
    Calendar calendar = Calendar.getInstance();
    int max = 0;
    for (Task2 task : completed) {
      if (!task.getCompletedTime().before(sevenWeeks)) {
        calendar.setTime(task.getCompletedTime());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so Sunday gets index 0; max tracks the busiest
        // weekday as the counts grow.
        max = Math.max(max, ++perWeekday[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
      }
    }
    String[] weekdays = new DateFormatSymbols().getWeekdays();
    for (int i = 0; i < 7; i++) {
      // Each bar is relative to the busiest weekday: counts 2 and 4 with a maximum of 4 give 0.5
      // and 1.0. With no completions every bar is 0.
      bestWorkDay.progressValues.add(max == 0 ? 0f : (float) perWeekday[i] / max);
      // The bestDayIndex check keeps the first weekday holding the maximum, so a tie goes to the
      // earlier day, Sunday first. getWeekdays() is indexed from 1, hence i + 1.
      if (max > 0 && perWeekday[i] == max && bestWorkDay.bestDayIndex < 0) {
        bestWorkDay.bestDayIndex = i;
        bestWorkDay.bestDayText = weekdays[i + 1];
      }
    }

    // Habit check-ins of the last seven days, only for a user who keeps habits.
    habitCheckIns = null;
    if (!HabitService.getSharedInstance().getActiveHabits(userId).isEmpty()) {
      // Stamps are yyyyMMdd integers, so numeric comparison follows date order. The range runs
      // from six days ago to today inclusive, which is seven days, and rows marked deleted are
      // skipped.
      habitCheckIns = (int) app.getDaoSession().getHabitCheckInDao().queryBuilder().where(
          HabitCheckInDao.Properties.UserId.eq(userId),
          HabitCheckInDao.Properties.CheckInStamp.ge(
              Integer.parseInt(DateUtils.formatDate(DateUtils.addDays(today, -6), "yyyyMMdd"))),
          HabitCheckInDao.Properties.CheckInStamp.le(
              Integer.parseInt(DateUtils.formatDate(today, "yyyyMMdd"))),
          HabitCheckInDao.Properties.Deleted.eq(0)).count();
    }

    PomodoroStats pomodoroStats = new PomodoroStats();
    focusSummary = new FocusSummaryModel();
    ChartModel todayHours = hoursModel(R.string.statistics_focused_hours_today);
    ChartModel weekHours = hoursModel(R.string.statistics_focused_hours_week);
    for (ReminderRecord pomodoro : pomodoroStats.getPomodoros(userId)) {
      // Hour buckets use the start hour while the today and week filters use the end time. A
      // pomodoro ending just after midnight therefore counts for today under the previous
      // evening's hour.
      float minutes = (pomodoro.endTime - pomodoro.startTime) / 60000f;
      calendar.setTimeInMillis(pomodoro.startTime);
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      focusSummary.totalCount++;
      focusSummary.focusedTotal += minutes;
      // Today starts on or after this week's start, so every pomodoro counted for today is also in
      // the week figures.
      if (pomodoro.endTime >= weekStart.getTime()) {
        focusSummary.weekCount++;
        focusSummary.focusedWeek += minutes;
        weekHours.chartData.set(hour, weekHours.chartData.get(hour) + minutes);
      }
      if (pomodoro.endTime >= today.getTime()) {
        focusSummary.todayCount++;
        focusSummary.focusedToday += minutes;
        todayHours.chartData.set(hour, todayHours.chartData.get(hour) + minutes);
      }
    }
    focusHours = new ArrayList<>();
    for (ChartModel hours : new ChartModel[] {todayHours, weekHours}) {
      for (int h = 0; h < 24; h++) {
        // The strict comparison keeps the earliest of equal peaks, and with no minutes at all
        // hourIndex keeps its initial value.
        if (hours.chartData.get(h) > hours.chartData.get(hours.hourIndex)) {
          hours.hourIndex = h;
        }
      }
      // The list holds today first and this week second, and addTimeDistribution relies on index 1
      // being the week.
      focusHours.add(hours);
    }

    pomodoroCounts = new DateCountMaps();
    pomodoroCounts.taskCountsByDate = pomodoroStats.getWeeklyPomodoroCounts(userId, today);
    pomodoroCounts.eventCountsByDate = pomodoroStats.getBiWeeklyPomodoroCounts(userId, today);
    pomodoroCounts.noteCountsByDate = pomodoroStats.getMonthlyPomodoroCounts(userId, today);

    focusTrend = new CompletionTrendModel();
    minutes(pomodoroStats.getWeeklyPomodoroLists(userId, today), focusTrend.byDays);
    minutes(pomodoroStats.getBiWeeklyPomodoroLists(userId, today), focusTrend.byWeeks);
    minutes(pomodoroStats.getMonthlyPomodoroLists(userId, today), focusTrend.byMonths);
  }

  private static int count(List<Task2> tasks, Date start, Date end) {
    int count = 0;
    for (Task2 task : tasks) {
      // Ranges are half-open: a task completed exactly at start counts, one completed at end does
      // not.
      if (!task.getCompletedTime().before(start) && task.getCompletedTime().before(end)) {
        count++;
      }
    }
    return count;
  }

  private static float completedShare(TasksRateModel rates) {
    // The completed share of the range is the sum of the in-time, overtime and no-time completed
    // rates.
    return rates.getInTimeCompletedTasksRate() + rates.getOverTimeCompletedTasksRate()
        + rates.getNoTimeCompletedTasksRate();
  }

  private ChartModel hoursModel(int titleId) {
    ChartModel model = new ChartModel();
    model.title = context.getString(titleId);
    // Fills twenty-four zeros, one per hour, so that loadData can set any hour from 0 to 23.
    for (int h = 0; h < 24; h++) {
      model.chartData.add(0f);
    }
    return model;
  }

  private static void minutes(Map<Date, List<ReminderRecord>> buckets, List<Integer> into) {
    // Copying into a TreeMap sorts the buckets by date, oldest first, whatever order the given map
    // uses.
    for (List<ReminderRecord> bucket : new TreeMap<>(buckets).values()) {
      long millis = 0;
      for (ReminderRecord pomodoro : bucket) {
        millis += pomodoro.endTime - pomodoro.startTime;
      }
      // Integer division drops partial minutes, so 1,559,999 ms gives 25, not 26. Entries are
      // appended to whatever into already holds.
      into.add((int) (millis / 60000));
    }
  }

  /** Adds the cards in the order the page asks for them. */
  public final class ItemBuilder {
    public List<TaggedValue> items = new ArrayList<>();

    public void clear() {
      // A new list replaces the old one rather than clearing it, so a list already handed out
      // keeps its rows.
      items = new ArrayList<>();
    }

    /** The header with the tasks completed in the last months, then yesterday's count. */
    public void addOverview() {
      CalendarInfo2 header = new CalendarInfo2();
      // The header text is the completed count of the seven-month window loaded above; yesterday's
      // count follows as its own row.
      header.key = context.getString(R.string.statistics_completed_total, completedTotal);
      items.add(TaggedValue.of(0, header));
      items.add(TaggedValue.of(2, completedYesterday));
    }

    /** Score and level, once a rank has been stored for the user. */
    public boolean addScore() {
      if (rankInfo == null) {
        return false;
      }
      DayProgressModel model = new DayProgressModel();
      model.rankInfo = rankInfo;
      model.dailyCounts.putAll(dailyCounts);
      items.add(TaggedValue.of(1, model));
      return true;
    }

    public void addCompletedChart() {
      items.add(TaggedValue.of(4, recent));
    }

    public void addCompletionRateChart() {
      items.add(TaggedValue.of(21, completionRate));
    }

    public void addListDistribution() {
      items.add(TaggedValue.of(3, bestWorkDay));
    }

    /** The row that opens the history by day, week and month (Pro). */
    public void addTagDistribution() {
      if (pro) {
        items.add(TaggedValue.of(7, null));
      }
    }

    /** Focus minutes by day, week and month (Pro). */
    public boolean addPriorityDistribution() {
      if (pro) {
        items.add(TaggedValue.of(17, focusTrend));
      }
      return pro;
    }

    /** The busiest focus hours (Pro): today and this week as a list, this week on the grid. */
    public void addTimeDistribution(boolean list) {
      if (pro) {
        // The list form takes both hour models; the grid form takes only this week's.
        items.add(list ? TaggedValue.of(19, focusHours) : TaggedValue.of(5, focusHours.get(1)));
      }
    }

    public boolean addHabitChart() {
      if (habitCheckIns == null) {
        return false;
      }
      items.add(TaggedValue.of(20, habitCheckIns));
      return true;
    }

    public void addPomodoroChart() {
      // Unlike the other focus cards, the summary and the counts are added whatever the user's
      // plan.
      items.add(TaggedValue.of(14, focusSummary));
      items.add(TaggedValue.of(6, pomodoroCounts));
    }

    public void finish() {
      if (!pro) {
        // This go-Pro row carries no data and is added only for a free user. It ends the list only
        // if finish is called after the other add methods.
        items.add(TaggedValue.of(23, null));
      }
    }
  }
}
