/*
 * Orders tasks for time-based lists. `compareTasks` applies a chain of tie-breakers: null tasks,
 * completion date when both tasks are completed, start date (with missing dates last and all-day
 * first within a day), reminders, priority, project order, task sort order and finally sid.
 * `TimeSortComparator` puts one extra rule in front of that chain, so that uncompleted tasks
 * starting today or later come before those that started earlier.
 */
package com.selsatix.task.data.view;

import android.text.TextUtils;

import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.utils.DateUtils;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public final class TaskComparator {

  public static final class TimeSortComparator implements Comparator {

    /**
     * The start of today is captured once, when the comparator is created, and every later
     * comparison uses that same boundary.
     */
    private long     todayMillis = DateUtils.getTodayStart().getTime();
    private Calendar calendar    = Calendar.getInstance();

    @Override
    public final int compare(Object o1, Object o2) {
      Task2 task1 = (Task2) o1;
      Task2 task2 = (Task2) o2;

      Date startDate1 = task1.getStartDate();
      Date startDate2 = task2.getStartDate();
      // Example: task 1 starts today at 09:00 and task 2 started yesterday, both uncompleted. Task
      // 1 is at or after `todayMillis` and task 2 is before it, so the result is -1 and the
      // earlier, overdue task sorts after.
      if (startDate1 != null && startDate2 != null && !task1.isCompleted() && !task2.isCompleted()) {
        if (startDate1.getTime() >= todayMillis && startDate2.getTime() < todayMillis) {
          return -1;
        } else if (startDate1.getTime() < todayMillis && startDate2.getTime() >= todayMillis) {
          return 1;
        }
      }

      return TaskComparator.compareTasks(calendar, (Task2) o1, (Task2) o2);
    }

  }

  public static int compareTasks(Calendar calendar, Task2 task1, Task2 task2) {
    // A null task sorts before a non-null one.
    if (task1 == null && task2 != null) {
      return -1;
    }

    if (task2 == null && task1 != null) {
      return 1;
    }

    // Both tasks being null also returns 0 here, before any method is called on them.
    if (task1 == task2) {
      return 0;
    }

    // Completion dates decide only when both tasks are completed; a tie falls through to the
    // start-date rules.
    if (task1.isCompleted() && task2.isCompleted()) {
      int ret = task1.compareCompletedDate(task2);
      if (ret != 0) {
        return ret;
      }
    }

    int ret;
    Date startDate1 = task1.getStartDate();
    Date startDate2 = task2.getStartDate();

    // A task without a start date sorts after one that has a start date.
    if (startDate1 == null && startDate2 != null) {
      return 1;
    }

    if (startDate2 == null && startDate1 != null) {
      return -1;
    }

    if (DateUtils.isSameDay(calendar, startDate1, startDate2)) {
      // On the same day, all-day tasks come before timed ones, and two all-day tasks are ordered
      // by reminders.
      if (task1.getIsAllDay() && !task2.getIsAllDay()) {
        return -1;
      } else if (!task1.getIsAllDay() && task2.getIsAllDay()) {
        return 1;
      } else if (task1.getIsAllDay() && task2.getIsAllDay()) {
        ret = compareReminders(task1, task2);
        if (ret != 0) {
          return ret;
        }
      }
    }

    // When `startDate1` is non-null here, `startDate2` is non-null too, because the mixed cases
    // already returned.
    if (startDate1 != null) {
      ret = startDate1.compareTo(startDate2);
      if (ret != 0) {
        return ret;
      }
    }

    // A task without a reminder sorts before a task with one.
    ret = compareReminders(task1, task2);
    if (ret != 0) {
      return ret;
    }

    ret = task1.comparePriority(task2);
    if (ret != 0) {
      return ret;
    }

    Project project1 = task1.getProject();
    Project project2 = task2.getProject();
    // Tasks with no project go last, and tasks sharing the same `Project` instance tie. Distinct
    // projects are ordered by ascending `sortOrder`.
    if (project1 == null && project2 != null) {
      ret = 1;
    } else if (project1 != null && project2 == null) {
      ret = -1;
    } else if (project1 != project2) {
      if (project1.sortOrder > project2.sortOrder) {
        ret = 1;
      } else if (project1.sortOrder < project2.sortOrder) {
        ret = -1;
      } else {
        ret = 0;
      }
    } else {
      ret = 0;
    }

    if (ret != 0) {
      return ret;
    }

    Long sortOrder1 = task1.getSortOrder();
    Long sortOrder2 = task2.getSortOrder();

    // Task sort order is ascending, and a null sort order goes after a non-null one.
    if (sortOrder1 != null && sortOrder2 != null) {
      if (sortOrder1 > sortOrder2) {
        return 1;
      } else if (sortOrder1 < sortOrder2) {
        return -1;
      }
    } else if (sortOrder1 != null || sortOrder2 != null) {
      return sortOrder1 == null ? 1 : -1;
    }

    String sId1 = task1.getSid();
    String sId2 = task2.getSid();

    // If either sid is empty the tasks tie; otherwise the sids are compared lexicographically.
    return TextUtils.isEmpty(sId1) || TextUtils.isEmpty(sId2) ? 0 : sId1.compareTo(sId2);
  }

  /**
   * Returns 1 when only task 1 has a reminder and -1 when only task 2 has one, so that task with a
   * reminder goes later.
   */
  private static int compareReminders(Task2 task1, Task2 task2) {
    if (task1.hasReminder() && !task2.hasReminder()) {
      return 1;
    } else {
      return !task1.hasReminder() && task2.hasReminder() ? -1 : 0;
    }
  }
}
