package com.selsatix.task.data.view;

import android.util.SparseArray;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.Task2;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * Calendar data around one day (dateId, the day's start in milliseconds): the tasks of the day,
 * the repeating tasks and events seen so far, and the dates their repeats fall on (dateSets,
 * keyed by each one's date repeat hash, filled by RepeatDatesTask). Subclasses turn the loaded
 * models into rows in reloadTasks.
 */
public abstract class CalendarDataCache extends ShareItem {

  private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

  public final SparseArray<TreeSet<Date>> dateSets = new SparseArray<>();
  protected long dateId;
  protected final boolean weekMonday;
  /** Completed tasks are loaded too. */
  protected boolean includeAll = true;
  /** Set by a caller that wants completed tasks too, whatever includeAll says. */
  public boolean loadAll = false;

  private final List<Task2> tasks = new ArrayList<>();
  private final List<CalendarEvent> events = new ArrayList<>();
  private List<IListItemModel> loaded;
  private long loadedDateId = -1;

  public CalendarDataCache(Date date, boolean weekMonday) {
    this.dateId = DateUtils.toDateId(date);
    this.weekMonday = weekMonday;
  }

  /** A day is shown by due date. */
  @Override
  public Constants.SortType getSortType() {
    return Constants.SortType.DUE_DATE;
  }

  /** The repeating tasks seen by the loads so far. */
  public List<Task2> getTasks() {
    return tasks;
  }

  /** The repeating events given to this cache. */
  public List<CalendarEvent> getEvents() {
    return events;
  }

  /** Moves to the day of date and rebuilds the rows. */
  public void updateDate(Date date) {
    dateId = DateUtils.toDateId(date);
    reloadTasks(false);
  }

  /** The day shown. */
  public Date getDateFilter() {
    return new Date(dateId);
  }

  /** Rebuilds the rows from a fresh load. */
  public void loadTasks() {
    reloadTasks(true);
  }

  /** Rebuilds the rows from loadTasks; force skips the models kept from the last load. */
  protected abstract void reloadTasks(boolean force);

  /**
   * The models of the day: its tasks, open ones only unless includeAll. Repeating tasks among
   * them are kept for getTasks. The models of the last load are reused for the same day unless
   * force.
   */
  protected List<IListItemModel> loadTasks(boolean force) {
    if (!force && loaded != null && loadedDateId == dateId) {
      return new ArrayList<>(loaded);
    }
    long start = dateId;
    Calendar nextDay = Calendar.getInstance();
    nextDay.setTimeInMillis(dateId);
    nextDay.add(Calendar.DAY_OF_MONTH, 1);
    long end = nextDay.getTimeInMillis();
    List<IListItemModel> models = new ArrayList<>();
    for (Task2 task : SelsaTixApplicationBase.getInstance().getTaskService().getAllTasksInRange(start, end)) {
      if (task.isRepeatTask() && !tasks.contains(task)) {
        tasks.add(task);
      }
      if (!includeAll && !loadAll && task.isCompleted()) {
        continue;
      }
      models.add(new TaskAdapterModel(task));
    }
    loaded = models;
    loadedDateId = dateId;
    return new ArrayList<>(models);
  }

  /** Appends one row per model to target. */
  protected void addItems(List<IListItemModel> models, List<ListItemWrapper> target) {
    ListItemWrapper.wrapItems(models, target);
  }
}
