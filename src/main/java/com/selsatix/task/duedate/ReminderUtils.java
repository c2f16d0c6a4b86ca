package com.selsatix.task.duedate;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.ReminderQueryCache;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Reminder2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.Task3;
import com.selsatix.task.model.RecurringTask;
import com.selsatix.task.reminder.ReminderManager;

import java.util.Collection;

/**
 * Reminder and permission helpers for tasks.
 *
 * <p>An agenda is a task shared with attendees; it carries an attend id. Its owner is the user
 * who created it (the task's creator is the signed-in user's server id, or 0 for a task made on
 * this device). Attendees see the agenda read-only: only the owner changes its date, assignee or
 * subtasks.
 */
public final class ReminderUtils {

  private ReminderUtils() {
  }

  /**
   * Cancels the alarms of the given tasks' reminders. With changeToNotLog the stored reminders are
   * also marked fired, so a later refresh of reminders does not set them again.
   */
  public static void cancelReminders(Collection<Long> taskIds, boolean changeToNotLog) {
    ReminderManager reminderManager = ReminderManager.getInstance();
    ReminderQueryCache reminderCache = null;
    if (changeToNotLog) {
      reminderCache = new ReminderQueryCache(
          SelsaTixApplicationBase.getInstance().getDaoSession().getReminderDao());
    }
    for (Long taskId : taskIds) {
      reminderManager.cancelReminder(taskId);
      if (reminderCache != null) {
        for (Reminder2 reminder : reminderCache.queryByTaskId(taskId).list()) {
          reminderCache.markFired(reminder.id);
        }
      }
    }
  }

  /**
   * True for a task in a closed list: nothing of it can be changed.
   */
  public static boolean isLocked(Task2 task) {
    if (task == null) {
      return false;
    }
    Project project = task.getProject();
    return project != null && project.isClosed();
  }

  /**
   * True for an agenda the current user attends but does not own.
   */
  public static boolean isReadOnly(Task2 task) {
    return isNotAgendaOwner(task);
  }

  /**
   * True for an agenda: its date, assignee and completion are the owner's alone.
   */
  public static boolean isOwnerOnly(Task2 task) {
    return isAgenda(task);
  }

  public static boolean isAgendaOwner(Task2 task) {
    return isAgenda(task) && !isOtherUsersTask(task);
  }

  public static boolean isNotAgendaOwner(Task2 task) {
    return isAgenda(task) && isOtherUsersTask(task);
  }

  /**
   * True when the task is an agenda owned by someone else; a missing task gives false.
   */
  public static boolean isNotOwner(Task2 task) {
    return isNotAgendaOwner(task);
  }

  public static boolean isRepeatTask(Task2 task) {
    return task.isRepeatTask();
  }

  /**
   * True for one occurrence of a repeating task rather than the task itself.
   */
  public static boolean isRecurringInstance(Task2 task) {
    return task instanceof RecurringTask;
  }

  private static boolean isAgenda(Task2 task) {
    return task != null && !TextUtils.isEmpty(task.getAttendId());
  }

  /**
   * True when the task was created by a user other than the signed-in one.
   */
  private static boolean isOtherUsersTask(Task2 task) {
    long creator = task.getCreator();
    if (creator == 0) {
      return false;
    }
    Task3 user = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
    return !TextUtils.equals(String.valueOf(creator), user.getSid());
  }
}
