/*
 * Computes the occurrence dates of repeating tasks and calendar events over a date range in the
 * background. It merges them into the cache's dateSets, keyed by each item's date-repeat hash.
 * doInBackground handles tasks first, then events through fillRepeatEvents, and stops early on
 * cancellation or a collected cache. onPostExecute then calls the callback when a set grew or
 * notification was forced. The two factories differ in whether the cache and callback are held
 * strongly or weakly.
 */
package com.selsatix.task.calendar3;

import android.util.SparseArray;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.DateRangeEntity;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.CalendarDataCache;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.service.CalendarRepeatService;
import com.selsatix.task.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class RepeatDatesTask extends AsyncTaskBase {
  /**
   * Set only by create; when non-null, dataCache and callback are re-read from these refs before
   * use.
   */
  private WeakReference<CalendarDataCache> cacheRef = null;
  private WeakReference<Callback> callbackRef = null;
  private List<Task2> repeatTasks;
  private List<CalendarEvent> repeatEvents;
  private CalendarDataCache dataCache;
  private Callback callback;

  private Date startDate;
  private Date endDate;
  /**
   * When true, the callback fires even if no date set changed; create always leaves it false.
   */
  private boolean forceNotify;

  /**
   * Set when any key gets a new set or its merged set grows.
   */
  private boolean changed = false;

  private RepeatDatesTask() {

  }

  public static RepeatDatesTask createFromCache(CalendarDataCache dataCache, Date startDate, Date endDate, boolean forceNotify, Callback callback) {
    RepeatDatesTask angleTask = new RepeatDatesTask();
    // Copies the cache's tasks and events into lists this task owns.
    angleTask.repeatTasks = new ArrayList<>(dataCache.getTasks());
    angleTask.repeatEvents = new ArrayList<>(dataCache.getEvents());
    angleTask.dataCache = dataCache;
    angleTask.callback = callback;
    angleTask.startDate = startDate;
    angleTask.endDate = endDate;
    angleTask.forceNotify = forceNotify;
    return angleTask;
  }

  public static RepeatDatesTask create(List<Task2> repeatTasks, List<CalendarEvent> repeatEvents, CalendarDataCache dataCache,
                                       Date startDate, Date endDate, Callback callback) {
    RepeatDatesTask angleTask = new RepeatDatesTask();
    angleTask.repeatTasks = new ArrayList<>(repeatTasks);
    angleTask.repeatEvents = new ArrayList<>(repeatEvents);
    // Weak refs let the cache and callback be collected while the task runs, and the later steps
    // then skip their work.
    angleTask.cacheRef = new WeakReference<>(dataCache);
    angleTask.callbackRef = new WeakReference<>(callback);
    angleTask.startDate = startDate;
    angleTask.endDate = endDate;
    angleTask.forceNotify = false;
    return angleTask;
  }

  @Override
  public void onError(Throwable e) {
    super.onError(e);
    String log = "mRepeatTasks.size = " + repeatTasks.size() + ", mRepeatEvents.size = " + repeatEvents.size() +
        ", startDate = " + startDate + ", endDate = " + endDate + "\uff0c error = " + e.getMessage();

    AppLog.logError("CalendarViewCalculateRepeatTaskDatesTask", log);
    // The report adds the current user's projectId to the same details.
    AnalyticsHelper.getInstance().sendError("CalculateRepeatDatesTask.Error: , " + SelsaTixApplicationBase.getInstance()
        .getAccountManager().getCurrentUser().projectId + ", " + log);
  }

  @Override
  public Object doInBackground() {
    if (cancelled.get()) {
      return null;
    }

    if (!repeatTasks.isEmpty()) {
      // The service returns, per task, the date ranges it occupies between startDate and endDate;
      // only each range's start date is kept below.
      Map<Task2, List<DateRangeEntity>> taskValues =
          CalendarRepeatService.INSTANCE.calculateRepeatTasks(repeatTasks, startDate, endDate).getValues();

      if (!taskValues.isEmpty()) {
        boolean completed = true;
        for (Task2 task : taskValues.keySet()) {
          if (cancelled.get()) {
            completed = false;
            break;
          }
          int dateRepeatHashCode = ReminderUtils.getDateRepeatHashCode(task);
          // Re-read on every iteration so that a cache collected mid-loop stops the merge.
          if (cacheRef != null) {
            dataCache = cacheRef.get();
          }
          // the weakly held cache may already be gone
          if (dataCache == null) {
            completed = false;
            break;
          }
          SparseArray<TreeSet<Date>> dateSets = dataCache.dateSets;
          // A TreeSet sorts the start dates and drops duplicates.
          TreeSet<Date> treeSet = new TreeSet<>();
          for (DateRangeEntity r : taskValues.get(task)) {
            treeSet.add(r.startDate);
          }
          int oldSize = 0;
          if (dateSets.get(dateRepeatHashCode) == null) {
            dateSets.put(dateRepeatHashCode, treeSet);
            changed = true;
          } else {
            // Merges into a copy and stores the copy, so the set previously held in dateSets is
            // not modified. E.g. stored {d1, d2} plus new {d2, d3} gives size 3 against oldSize 2,
            // so changed; new {d2} alone keeps size 2 and changes nothing.
            TreeSet<Date> oldTreeSet = new TreeSet<>(dateSets.get(dateRepeatHashCode));
            oldSize = oldTreeSet.size();
            oldTreeSet.addAll(treeSet);
            dateSets.put(dateRepeatHashCode, oldTreeSet);
          }
          if (dateSets.get(dateRepeatHashCode).size() != oldSize) {
            changed = true;
          }
        }

        // An interrupted task pass skips the event pass entirely.
        if (!completed) {
          return null;
        }
      }
    }

    if (!repeatEvents.isEmpty()) {
      fillRepeatEvents();
    }

    return null;
  }

  private boolean fillRepeatEvents() {
    // Events are queried up to one day past endDate, unlike tasks.
    Map<CalendarEvent, List<DateRangeEntity>> eventValues =
        CalendarRepeatService.INSTANCE.calculateRepeatEvents(repeatEvents, startDate, DateUtils.addDays(endDate, 1)).getValues();

    if (eventValues.isEmpty()) {
      return true;
    }

    boolean completed = true;

    for (CalendarEvent event : eventValues.keySet()) {
      if (cancelled.get()) {
        completed = false;
        break;
      }
      // Event keys go into the same dateSets as task keys.
      int dateRepeatHashCode = event.getDateRepeatHashCode();
      if (cacheRef != null) {
        dataCache = cacheRef.get();
      }
      // the weakly held cache may already be gone
      if (dataCache == null) {
        completed = false;
        break;
      }
      SparseArray<TreeSet<Date>> dateSets = dataCache.dateSets;
      TreeSet<Date> treeSet = new TreeSet<>();
      for (DateRangeEntity r : eventValues.get(event)) {
        treeSet.add(r.startDate);
      }
      int oldSize = 0;
      if (dateSets.get(dateRepeatHashCode) == null) {
        dateSets.put(dateRepeatHashCode, treeSet);
        changed = true;
      } else {
        TreeSet<Date> oldTreeSet = new TreeSet<>(dateSets.get(dateRepeatHashCode));
        oldSize = oldTreeSet.size();
        oldTreeSet.addAll(treeSet);
        dateSets.put(dateRepeatHashCode, oldTreeSet);
      }
      if (dateSets.get(dateRepeatHashCode).size() != oldSize) {
        changed = true;
      }
    }
    // False when cancellation or a collected cache cut the loop short; true otherwise, including
    // when the service found nothing.
    return completed;
  }

  @Override
  public void onPostExecute(Object o) {
    // A task cancelled after its background work still never notifies.
    if (cancelled.get()) {
      return;
    }

    if (callbackRef != null) {
      callback = callbackRef.get();
    }

    // Without a change or forceNotify the callback is skipped, e.g. on a rerun over a range that
    // is already fully merged.
    if (callback != null && (changed || forceNotify)) {
      callback.onRepeatDatesReady();
    }
  }

  public interface Callback {
    void onRepeatDatesReady();
  }
}
