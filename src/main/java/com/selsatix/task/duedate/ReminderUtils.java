package com.selsatix.task.duedate;

import android.text.TextUtils;

import com.selsatix.task.addkey.BaseShareController;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.SelsaTixApplicationBase;
import com.google.ical.values.Frequency;
import com.google.ical.values.RRule;
import com.google.ical.values.Weekday;
import com.google.ical.values.WeekdayNum;
import com.selsatix.task.cache.ReminderQueryCache;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.ChecklistReminder;
import com.selsatix.task.data.DueData;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Reminder2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.Task3;
import com.selsatix.task.data.TaskDefaultParam;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.model.RecurringTask;
import com.selsatix.task.reminder.ReminderManager;
import com.selsatix.task.reminder.ReminderScheduler;
import com.selsatix.task.reminder.trigger.ReminderTriggerUtilsKt;
import com.selsatix.task.service.ChecklistReminderService;
import com.selsatix.task.service.DataItemBatchService;
import com.selsatix.task.taskdefault.Clock;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.RepeatUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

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

  /**
   * A list item dragged onto another day than the one shown: the drag controller notes the move,
   * so that the list saves it (a drop on the day shown moves nothing).
   */
  public static void moveTaskToDate(BaseShareController.DragController controller,
      ListItemWrapper item, Date dueDate, Date shownDay) {
    if (item.model != null && !DateUtils.isSameDay(dueDate, shownDay)) {
      controller.setDragState(1);
    }
  }

  /**
   * True for a later occurrence of a repeating agenda: only the agenda's own dates can change.
   */
  public static boolean isFutureTask(Task2 task) {
    return isAgenda(task) && isRecurringInstance(task);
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

  /**
   * A key of the task's repeat dates: its identity and every field that shapes its occurrences,
   * so that a change to any of them gives another key (as CalendarEvent.getDateRepeatHashCode).
   */
  public static int getDateRepeatHashCode(Task2 task) {
    int result = task.getSid() == null ? 0 : task.getSid().hashCode();
    result = 31 * result + (task.getStartDate() == null ? 0 : task.getStartDate().hashCode());
    result = 31 * result + (task.getDueDate() == null ? 0 : task.getDueDate().hashCode());
    result = 31 * result
        + (task.getRepeatFirstDate() == null ? 0 : task.getRepeatFirstDate().hashCode());
    result = 31 * result + (task.getRepeatFlag() == null ? 0 : task.getRepeatFlag().hashCode());
    result = 31 * result + (task.getTimeZone() == null ? 0 : task.getTimeZone().hashCode());
    result = 31 * result + task.getExDateValues().hashCode();
    result = 31 * result + (task.getIsAllDay() ? 1 : 0);
    return result;
  }

  // ----- dates and repeat rules -----

  /**
   * Gives the task a single date: at midnight it is an all-day date, at any other time a timed one.
   */
  public static void setDueDate(Task2 task, Date date) {
    setDueDate(task, DueData.fromDate(date, date != null && DateUtils.isAllDayDate(date)));
  }

  /**
   * Gives the task the start, due and all-day values of dueData; an all-day start and due are
   * kept at the start of their days.
   */
  public static void setDueDate(Task2 task, DueData dueData) {
    Date start = dueData.startDate;
    Date due = dueData.dueDate;
    if (dueData.allDay) {
      start = start == null ? null : DateUtils.startOfDay(start);
      due = due == null ? null : DateUtils.startOfDay(due);
    }
    task.setStartDate(start);
    task.setDueDate(due);
    task.setIsAllDay(dueData.allDay);
  }

  /**
   * Fits the task's repeat flag to its start date (see resolveRepeatFlag).
   */
  public static void updateRepeatInfo(Task2 task) {
    task.setRepeatFlag(resolveRepeatFlag(task.getRepeatFlag(), task.getRepeatFrom(), task.getStartDate()));
  }

  /**
   * The repeat flag after the task's start moved to startDate. A weekly rule on one week day and
   * a monthly rule on one day of the month follow the start to its week day or day of the month;
   * any other rule, a flag that cannot be read and a task without a start keep the flag as it is.
   */
  public static String resolveRepeatFlag(String repeatFlag, String repeatFrom, Date startDate) {
    if (TextUtils.isEmpty(repeatFlag) || startDate == null) {
      return repeatFlag;
    }
    RRule rule;
    try {
      rule = new RRule(repeatFlag.startsWith("RRULE") ? repeatFlag : "RRULE:" + repeatFlag);
    } catch (ParseException | IllegalArgumentException e) {
      return repeatFlag;
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(startDate);
    if (rule.getFreq() == Frequency.WEEKLY && rule.getByDay() != null
        && rule.getByDay().size() == 1 && rule.getByDay().get(0).num == 0) {
      Weekday weekday = Weekday.values()[calendar.get(Calendar.DAY_OF_WEEK) - 1];
      if (weekday == rule.getByDay().get(0).wday) {
        return repeatFlag;
      }
      rule.setByDay(Collections.singletonList(new WeekdayNum(0, weekday)));
      return rule.toIcal();
    }
    int[] monthDays = rule.getByMonthDay();
    if (rule.getFreq() == Frequency.MONTHLY && monthDays != null && monthDays.length == 1
        && monthDays[0] > 0) {
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      if (monthDays[0] == day) {
        return repeatFlag;
      }
      rule.setByMonthDay(new int[] {day});
      return rule.toIcal();
    }
    return repeatFlag;
  }

  /**
   * Reports how many days a date was moved: from the first date (the time of the change) to the
   * new date. Nothing is reported when either is missing.
   */
  public static void updateReminderTime(Date from, Date to) {
    if (from == null || to == null) {
      return;
    }
    AnalyticsHelper.getAnalyticsDispatcher().logDueDateData("date_moved_days",
        String.valueOf(DateUtils.getDaysBetween(from, to)));
  }

  /**
   * An agenda whose owner takes away its date or deletes it stops being an agenda.
   */
  public static boolean shouldClearAttendId(Task2 task) {
    return isAgendaOwner(task);
  }

  /**
   * A recurring occurrence that is the first of its series moves the series on to the next
   * occurrence when it is edited on its own.
   */
  public static boolean shouldRescheduleRecurring(RecurringTask task) {
    return task.getRecurringStartDate() != null && task.isFirstRecursion();
  }

  /**
   * Sets the occurrence's recurring start to the series' next occurrence after it, where the series
   * then starts; without a next occurrence it stays.
   */
  public static void prepareRecurringTask(RecurringTask task) {
    Date next = RepeatUtils.getNextRepeatDate(task);
    if (next != null) {
      task.setRecurringStartDate(next);
    }
  }

  // ----- reminders -----

  /**
   * Stores the task's reminders as its reminder rows and sets the alarms of those still ahead: each
   * reminder fires at the task's start (the start of the day for an all-day task) plus its trigger.
   * A task that is completed, deleted or without a start gets no alarm.
   */
  public static void scheduleReminders(Task2 task) {
    if (task == null || task.getId() == null) {
      return;
    }
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    long taskId = task.getId();
    List<TaskReminderItem> items = new ArrayList<>(task.getReminders());
    DataItemBatchService itemService = new DataItemBatchService(application.getDaoSession());
    itemService.deleteItems(taskId);
    for (TaskReminderItem item : items) {
      item.recordId = null;
      item.taskId = taskId;
      item.taskServerId = task.getSid();
      item.userId = task.getUserId();
      if (TextUtils.isEmpty(item.sid)) {
        item.sid = DensityUtils.generateSid();
      }
    }
    if (!items.isEmpty()) {
      itemService.insertItems(items);
    }
    task.resetReminders();

    ReminderManager reminderManager = ReminderManager.getInstance();
    reminderManager.cancelReminder(taskId);
    ReminderQueryCache reminderCache = new ReminderQueryCache(application.getDaoSession().getReminderDao());
    reminderCache.deleteByTaskAndType(taskId, Constants.ReminderType.normal);
    Date start = task.getStartDate();
    if (start != null && !task.isCompleted() && (task.getDeleted() == null || task.getDeleted() == 0)) {
      Date base = task.getIsAllDay() ? DateUtils.startOfDay(start) : start;
      long now = System.currentTimeMillis();
      for (TaskReminderItem item : items) {
        if (item.hasNoReminder()) {
          continue;
        }
        Date time = new Date(base.getTime() + ReminderTriggerUtilsKt.toMillis(item.getReminder()));
        if (time.getTime() <= now) {
          continue;
        }
        item.reminderTime = time;
        Reminder2 reminder = Reminder2.fromTask(item, task.getDueDate() != null ? task.getDueDate() : start);
        reminderCache.saveReminder(reminder);
      }
    }
    reminderManager.refreshReminders();
    scheduleChecklistReminders(task);
  }

  /**
   * The alarms of the task's checklist items: an open item dated ahead of now reminds at its date
   * while the task is open; its earlier reminder is dropped.
   */
  public static void scheduleChecklistReminders(Task2 task) {
    if (task == null || task.getId() == null) {
      return;
    }
    ChecklistReminderService service = new ChecklistReminderService();
    ReminderScheduler scheduler = new ReminderScheduler();
    boolean open = !task.isCompleted() && (task.getDeleted() == null || task.getDeleted() == 0);
    for (ChecklistItem2 item : task.getChecklistItems()) {
      if (item.id == null) {
        continue;
      }
      service.deleteReminders(item.id, Constants.ReminderType.normal);
      if (open && !item.isChecked() && item.startDate != null
          && item.startDate.getTime() > System.currentTimeMillis()) {
        ChecklistReminder reminder = ChecklistReminder.createReminder(item.id, task.getId(),
            item.startDate);
        service.saveReminder(reminder);
        scheduler.setAlarm(reminder);
      }
    }
  }

  /**
   * A snooze belongs to the occurrence it was set for: after the task moved to another date its
   * snooze time and snooze alarm are dropped.
   */
  public static void refreshReminders(Task2 task) {
    task.setSnoozeRemindTime(null);
    if (task.getId() != null) {
      new ReminderQueryCache(SelsaTixApplicationBase.getInstance().getDaoSession().getReminderDao())
          .deleteByTaskAndType(task.getId(), Constants.ReminderType.snooze);
    }
  }

  /**
   * The task's reminders become the user's default reminders for its kind: the all-day defaults
   * for an all-day task, the timed defaults otherwise.
   */
  public static void refreshAllDayReminder(Task2 task) {
    TaskDefaultParam param = new Clock().getDefaultTaskParam();
    List<String> defaults = task.getIsAllDay() ? param.getDefaultADReminders() : param.getDefaultRemindBefore();
    clearAllReminders(task);
    for (String trigger : defaults) {
      if (!TextUtils.isEmpty(trigger)) {
        addReminder(trigger, task);
      }
    }
  }

  /**
   * The task's reminders become copies of the given ones.
   */
  public static void applyReminders(List<TaskReminderItem> reminders, Task2 task) {
    clearAllReminders(task);
    for (TaskReminderItem reminder : reminders) {
      TaskReminderItem copy = new TaskReminderItem(reminder);
      copy.recordId = null;
      task.getReminders().add(copy);
    }
  }

  /**
   * Takes every reminder off the task; scheduleReminders then stores the empty list.
   */
  public static void clearAllReminders(Task2 task) {
    task.setReminders(new ArrayList<TaskReminderItem>());
  }

  /**
   * Adds a reminder with the trigger text ("TRIGGER:-PT15M") to the task.
   */
  public static void addReminder(String trigger, Task2 task) {
    TaskReminderItem item = new TaskReminderItem();
    item.setReminder(trigger);
    item.sid = DensityUtils.generateSid();
    if (task.getId() != null) {
      item.taskId = task.getId();
    }
    item.taskServerId = task.getSid();
    item.userId = task.getUserId();
    List<TaskReminderItem> reminders = new ArrayList<>(task.getReminders());
    reminders.add(item);
    task.setReminders(reminders);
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

  /** A note task: the task kinds kept here are text and checklist, and neither is a note. */
  public static boolean isNoteTask(Task2 task) {
    return false;
  }

  /** A task in a note list: the lists kept here have no note kind. */
  public static boolean isInNoteProject(Task2 task) {
    return false;
  }

  /** A widget row can be dragged when the user may change its task. */
  public static boolean canDrag(Task2 task) {
    return !isLocked(task) && !isReadOnly(task);
  }

  /**
   * The time the task reminds at: its snoozed reminder time, else its start date, else now.
   */
  public static long getReminderTime(Task2 task) {
    if (task.getSnoozeRemindTime() != null) {
      return task.getSnoozeRemindTime().getTime();
    }
    if (task.getStartDate() != null) {
      return task.getStartDate().getTime();
    }
    return System.currentTimeMillis();
  }
}
