/*
 * Holds the editable due date, repeat rule and reminders for one task, working on a DueData taken
 * from a shared DueDataSetModel. setExtras must run before the other methods, because it sets
 * dueData and time: it loads the stored values, lets a Bundle override them, normalises the start
 * date and snapshots the starting state as a TaskModel. restoreState writes the same Bundle keys
 * back, so the two round-trip. Edits come through the date setters, scheduleItem/setItem for the
 * rule and applyDueDateChanges for default reminders. refreshTaskList writes results into the
 * shared model, getFilterInfo and getSearchFilter build new models, and the modified checks
 * compare against the snapshot.
 */
package com.selsatix.task.repeat.model;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;

import com.google.ical.values.Frequency;
import com.google.ical.values.Weekday;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.TaskModel;
import com.selsatix.task.data.DueData;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.duedate.DueDateUtils;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.detail.TaskDetailContract;
import com.selsatix.task.repeat.RepeatRule;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.settings.Clock;
import com.selsatix.task.settings.ReminderChanges;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.RepeatUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RepeatDueModel
  implements TaskDetailContract
{
  private static final String TAG = "bz";
  private DueDataSetModel dataSetModel;
  private DueData dueData;
  private boolean editable;
  private boolean keepDueDate = false;
  private boolean keepRepeat = false;
  private boolean dateClear = false;
  private TaskModel originalModel;
  /**
   * Starts as "2"; while dateClear is set, refreshTaskList and getFilterInfo write "2" in place of
   * this value.
   */
  private String repeatFrom = "2";
  private RepeatRule repeatRule;
  private Date repeatStartDate = null;
  private boolean reminderEnabled;
  private int startWeek;
  private boolean startDateChanged = false;
  private Time time;
  private long taskId = -1L;

  /**
   * Delegates with both keep flags false, reminders disabled and editing allowed; the keep flags
   * still become true when the model has no origin.
   */
  public RepeatDueModel(DueDataSetModel dataSetModel, long taskId)
  {
    this(dataSetModel, taskId, false, false, false, true);
  }

  public RepeatDueModel(DueDataSetModel dataSetModel, long taskId, boolean keepDueDate, boolean keepRepeat, boolean reminderEnabled, boolean editable)
  {
    this.dataSetModel = dataSetModel;
    this.taskId = taskId;
    DueDataSetModel model = this.dataSetModel;
    // The caller's keep flags are used only when a model with an origin exists; otherwise both are
    // forced to true.
    if ((model != null) && (model.origin != null))
    {
      this.keepDueDate = keepDueDate;
      this.keepRepeat = keepRepeat;
    }
    else
    {
      this.keepDueDate = true;
      this.keepRepeat = true;
    }
    this.reminderEnabled = reminderEnabled;
    this.editable = editable;
  }

  /**
   * Appends one new item for each text in reminderTexts that no existing item already carries, and
   * returns the same reminders list. Both lists are changed in place: matched texts are removed
   * from reminderTexts. Example: items with texts A and B, plus texts [B, C], leave texts as [C]
   * and the list as A, B, C. Because remove drops only one occurrence, texts [C, C] with no match
   * add two C items.
   */
  private static List<TaskReminderItem> mergeReminders(List<TaskReminderItem> reminders, List<String> reminderTexts)
  {
    if (!reminderTexts.isEmpty())
    {
      Iterator<TaskReminderItem> reminderIterator = reminders.iterator();
      while (true)
      {
        if (!reminderIterator.hasNext()) {
          break;
        }
        String existingText = reminderIterator.next().getReminderText();
        if (reminderTexts.contains(existingText))
        {
          reminderTexts.remove(existingText);
          // Once every text has a match there is nothing left to add, so the scan stops early.
          if (reminderTexts.isEmpty()) {
            break;
          }
        }
      }
      Iterator<String> textIterator = reminderTexts.iterator();
      while (textIterator.hasNext())
      {
        String text = textIterator.next();
        TaskReminderItem reminderItem = new TaskReminderItem();
        reminderItem.setReminder(text);
        reminderItem.sortOrder = DensityUtils.getSortOrder();
        reminders.add(reminderItem);
      }
    }
    return reminders;
  }

  @Override
  public final List<TaskReminderItem> clearAndGetReminders()
  {
    // Clears the shared list itself, so every holder of dataSetModel.reminders sees it empty.
    this.dataSetModel.reminders.clear();
    return this.dataSetModel.reminders;
  }

  @Override
  public final List<TaskReminderItem> getReminders()
  {
    return this.dataSetModel.reminders;
  }

  @Override
  public final void clearSelection()
  {
    // The rule is passed to RepeatUtils.clearRule, with the current start date, only when
    // RepeatUtils.isSameRule reports that it does not match repeatFrom.
    if (!RepeatUtils.isSameRule(this.repeatRule, this.repeatFrom)) {
      RepeatUtils.clearRule(this.repeatRule, this.dueData.startDate);
    }
  }

  @Override
  public final void reset() {}

  @Override
  public final void resetCalendar()
  {
    // Switching to timed dates also replaces the reminders with the timed defaults.
    this.dueData.isAllDay = false;
    applyDueDateChanges();
  }

  @Override
  public final void resetDueDate(Date date)
  {
    // Default reminders are rebuilt only when the task was all-day, because the default set
    // depends on the all-day flag.
    boolean wasAllDay = this.dueData.isAllDay();
    DueData current = this.dueData;
    if (current == null) {
      throw new IllegalArgumentException("Target DueData can't be null");
    }
    current.startDate = date;
    current.dueDate = null;
    current.isAllDay = false;
    if (wasAllDay) {
      applyDueDateChanges();
    }
  }

  @Override
  public final void setDateRange(Date startDate, Date dueDate)
  {
    DueData current = this.dueData;
    current.startDate = startDate;
    current.dueDate = dueDate;
  }

  @Override
  public final void onDateSelected(int year, int month, int day) {}

  @Override
  public final void setDuration(long millis)
  {
    // Only the calendar day is taken from millis; the time of day comes from the existing start,
    // or from the current time when there is none. Example: a start of 3 May 14:30 and millis on
    // 10 June give 10 June 14:30.
    this.time.set(millis);
    DueData current = this.dueData;
    int year = this.time.year;
    int month = this.time.month;
    int monthDay = this.time.monthDay;
    if (current == null) {
      throw new IllegalArgumentException("Target DueData can't be null");
    }
    Calendar calendar = Calendar.getInstance();
    if (current.startDate != null) {
      calendar.setTime(current.startDate);
    }
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DAY_OF_MONTH, monthDay);
    DueDateUtils.changeStartDate(current, current.startDate, calendar.getTime());
    // A date was picked, so repeatFrom is no longer forced to "2" on write-back.
    this.dateClear = false;
  }

  @Override
  public final void setFlag(boolean allDay)
  {
    DueData current = this.dueData;
    if (current == null) {
      throw new IllegalArgumentException("Target DueData can't be null");
    }
    current.isAllDay = allDay;
  }

  @Override
  public final void setStartDateChanged()
  {
    this.startDateChanged = true;
  }

  @Override
  public final boolean isStartDateChanged()
  {
    return this.startDateChanged;
  }

  @Override
  public final void applyDueDateChanges()
  {
    clearAndGetReminders();
    applyReminderChanges(this.dueData);
  }

  @Override
  public final void setExtras(Bundle bundle)
  {
    this.dueData = this.dataSetModel.getDueData();
    // The snapshot is taken before any Bundle override and is null for an undated task, which
    // makes hasReminderChanges false and isDueDateModified false later.
    DueData originalDueData = this.dueData.startDate == null ? null : new DueData(this.dueData);
    this.repeatFrom = this.dataSetModel.repeatFrom;
    String repeat = this.dataSetModel.repeat;
    // These keys are the ones restoreState writes.
    if ((bundle != null) && (bundle.size() != 0))
    {
      if (bundle.containsKey("repeat")) {
        repeat = bundle.getString("repeat");
      }
      if (bundle.containsKey("date_clear")) {
        this.dateClear = bundle.getBoolean("date_clear");
      }
      if (bundle.containsKey("repeat_from")) {
        this.repeatFrom = bundle.getString("repeat_from");
      }
      if (bundle.containsKey("task_due_data")) {
        this.dueData = (DueData)bundle.getParcelable("task_due_data");
      }
      if (bundle.containsKey("original_model")) {
        this.originalModel = (TaskModel)bundle.getParcelable("original_model");
      }
    }
    DueData current = this.dueData;
    if ((current != null) && (current.startDate != null))
    {
      // All-day starts are held at the start of the day while editing; refreshTaskList and
      // getFilterInfo move them to the end of the day on output.
      if (this.dueData.isAllDay())
      {
        DueData allDayDueData = this.dueData;
        Date startOfDay = DateUtils.startOfDay(allDayDueData.startDate);
        DueDateUtils.changeStartDate(allDayDueData, allDayDueData.startDate, startOfDay);
      }
    }
    else
    {
      // A task without a start date is edited as an all-day task on today, with no due date.
      this.dueData = new DueData();
      DueData newDueData = this.dueData;
      Date today = DateUtils.startOfDay(new Date());
      if (newDueData == null) {
        throw new IllegalArgumentException("Target DueData can't be null");
      }
      newDueData.startDate = today;
      newDueData.dueDate = null;
      newDueData.isAllDay = true;
    }
    // An unparsable rule string falls back to a new RepeatRule(); an empty string leaves
    // repeatRule as it was.
    if (!TextUtils.isEmpty(repeat))
    {
      try
      {
        this.repeatRule = new RepeatRule(repeat);
      }
      catch (Exception e)
      {
        this.repeatRule = new RepeatRule();
      }
    }
    this.time = new Time();
    this.time.set(this.dueData.startDate.getTime());
    PreferencesHelper.getInstance();
    // startWeek is used by scheduleItem to pick weekdays for weekly rules.
    this.startWeek = PreferencesHelper.getFirstDayOfWeek2();
    // A snapshot restored from the Bundle is kept, so the comparison baseline survives recreation.
    if (this.originalModel == null) {
      this.originalModel = new TaskModel(originalDueData, repeat, this.repeatFrom, this.dataSetModel.reminders, this.dataSetModel.canRepeat);
    }
  }

  @Override
  public final void updateDueDates(Date startDate, Date dueDate)
  {
    DueData current = this.dueData;
    current.startDate = startDate;
    current.dueDate = dueDate;
    // Changing the range can reset the rule through clearSelection.
    clearSelection();
  }

  @Override
  public final void restoreState(Bundle bundle)
  {
    // Writes every key that setExtras reads back; the rule is stored as its rule string, or null
    // when there is none.
    RepeatRule rule = this.repeatRule;
    bundle.putString("repeat", rule == null ? null : rule.toRuleString());
    bundle.putBoolean("date_clear", this.dateClear);
    bundle.putParcelable("task_due_data", this.dueData);
    bundle.putParcelable("original_model", this.originalModel);
    bundle.putString("repeat_from", this.repeatFrom);
  }

  @Override
  public final void scheduleItem(RepeatRule rule, String repeatFrom, Date startDate)
  {
    // A null startDate keeps the current start but still clears repeatStartDate.
    if (startDate != null) {
      this.dueData.startDate = startDate;
    }
    this.repeatStartDate = startDate;
    this.repeatFrom = repeatFrom;
    // With repeatFrom "2" the new rule takes its count from the current rule, when both rules
    // exist.
    if (TextUtils.equals(this.repeatFrom, "2"))
    {
      RepeatRule currentRule = this.repeatRule;
      if ((currentRule != null) && (rule != null)) {
        rule.setRecurrence(currentRule.rrule.getCount());
      }
    }
    if (rule != null)
    {
      // Weekly rules get the weekday set from RepeatUtils.getWeekDays(startWeek - 1); every other
      // frequency has its weekdays cleared.
      if (rule.rrule.getFreq() == Frequency.WEEKLY) {
        rule.setWeekDays(RepeatUtils.getWeekDays(this.startWeek - 1));
      } else {
        rule.setWeekDays((Weekday)null);
      }
    }
    setItem(rule);
  }

  @Override
  public final void setItem(RepeatRule rule)
  {
    AppLog.d(TAG, "rule = " + (rule == null ? "" : rule.toRuleString()));
    if (rule != null)
    {
      // Stores the result of rule.copy(); a null rule clears repeatRule.
      this.repeatRule = rule.copy();
      return;
    }
    this.repeatRule = null;
  }

  @Override
  public final void onItemScheduled(RepeatRule rule, String repeatFrom, Date startDate) {}

  @Override
  public final void setTaskList(List<TaskReminderItem> reminders)
  {
    this.dataSetModel.setReminders(reminders);
  }

  @Override
  public final void onTaskListSet(List<TaskReminderItem> reminders) {}

  @Override
  public final void refreshTaskList()
  {
    // This changes this.dueData itself, not a copy, so the all-day start stays at the end of the
    // day after this call.
    if ((this.dueData != null) && (this.dueData.startDate != null) && (this.dueData.isAllDay())) {
      this.dueData.startDate = DateUtils.endOfDay(this.dueData.startDate);
    }
    DueDataSetModel model = this.dataSetModel;
    RepeatRule rule = this.repeatRule;
    model.repeat = rule == null ? null : rule.toRuleString();
    this.dataSetModel.setDueData(this.dueData);
    this.dataSetModel.setRepeatFrom(this.dateClear ? "2" : this.repeatFrom);
    DueDataSetModel sameModel = this.dataSetModel;
    // Passes the model's own reminder list back to setReminders.
    sameModel.setReminders(sameModel.reminders);
  }

  @Override
  public final boolean hasTaskItems()
  {
    return !this.dataSetModel.reminders.isEmpty();
  }

  @Override
  public final boolean isEditable()
  {
    return this.editable;
  }

  @Override
  public final boolean isReminderEnabled()
  {
    return this.reminderEnabled;
  }

  @Override
  public final Calendar getCalendar()
  {
    // Falls back to the current time when there is no dueData.
    Calendar calendar = Calendar.getInstance();
    if (this.dueData != null) {
      calendar.setTime(this.dueData.startDate);
    }
    return calendar;
  }

  @Override
  public final Calendar getEmptyCalendar()
  {
    return null;
  }

  @Override
  public final Date getEmptyDate()
  {
    return null;
  }

  @Override
  public final long getElapsedMillis()
  {
    // Returns the task id given to the constructor.
    return this.taskId;
  }

  @Override
  public final DueDataSetModel getFilterInfo()
  {
    // Builds a new model, but the end-of-day shift below also changes this.dueData, and the
    // reminder list passed in is the shared one.
    DueDataSetModel model = new DueDataSetModel();
    RepeatRule rule = this.repeatRule;
    model.repeat = rule == null ? null : rule.toRuleString();
    if ((this.dueData != null) && (this.dueData.isAllDay()) && (this.dueData.startDate != null))
    {
      this.dueData.startDate = DateUtils.endOfDay(this.dueData.startDate);
      if (this.dueData.dueDate != null) {
        this.dueData.dueDate = DateUtils.endOfDay(this.dueData.dueDate);
      }
    }
    if (this.dueData != null) {
      model.setDueData(this.dueData);
    }
    model.setRepeatFrom(this.dateClear ? "2" : this.repeatFrom);
    model.setReminders(this.dataSetModel.reminders);
    return model;
  }

  @Override
  public final DueData getProjectInfo()
  {
    return new DueData(this.dueData);
  }

  @Override
  public final DueDataSetModel getSearchFilter()
  {
    // Also clears the date and drops the rule in this object, so later write-backs use "2" and a
    // null repeat.
    this.dateClear = true;
    this.repeatRule = null;
    DueDataSetModel model = new DueDataSetModel();
    model.repeat = null;
    model.setRepeatFrom("2");
    model.setDueData(new DueData());
    model.dateCleared = true;
    return model;
  }

  @Override
  public final boolean hasReminderChanges()
  {
    // Returns true only when the all-day flags match, both starts are set, due dates are both
    // present or both absent, and the dates agree: the same day for all-day pairs, the same date,
    // or, for timed pairs, the same minute while compareDates still differs. Example: two all-day
    // dates on 5 May at different hours return true at the isSameDay branch. Two timed dates a
    // minute apart return false.
    DueData original = this.originalModel.dueData;
    if (original != null)
    {
      DueData current = this.dueData;
      boolean changed;
      if ((original != null) && (current.isAllDay == original.isAllDay))
      {
        if ((current.startDate == null) || (original.startDate == null)) {
          changed = false;
        } else if (((current.dueDate != null) && (original.dueDate == null))
            || ((current.dueDate == null) && (original.dueDate != null))) {
          changed = false;
        } else if ((current.isAllDay) && (original.isAllDay)
            && (DateUtils.isSameDay(current.startDate, original.startDate))
            && (DateUtils.isSameDay(current.dueDate, original.dueDate))) {
          changed = true;
        } else if ((DateUtils.isSameDate(current.startDate, original.startDate))
            && (DateUtils.isSameDate(current.dueDate, original.dueDate))) {
          changed = true;
        } else if ((!current.isAllDay) && (!original.isAllDay)
            && ((!DateUtils.isSameMinute(current.startDate, original.startDate))
            || (!DateUtils.isSameMinute(current.dueDate, original.dueDate)))) {
          changed = false;
        } else if ((!current.isAllDay)
            && ((DateUtils.compareDates(current.startDate, original.startDate) != 0)
            || (DateUtils.compareDates(current.dueDate, original.dueDate) != 0))) {
          changed = true;
        } else {
          changed = false;
        }
      }
      else
      {
        changed = false;
      }
      if (changed) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final String getRepeatFrom()
  {
    return this.repeatFrom;
  }

  @Override
  public final RepeatRule getRepeatRuleCopy()
  {
    RepeatRule rule = this.repeatRule;
    if (rule == null) {
      return null;
    }
    return rule.copy();
  }

  @Override
  public final DueDataSetModel getDataSetModel()
  {
    return this.dataSetModel;
  }

  @Override
  public final Date getDueDate()
  {
    // The stored due date is returned only when neither the repeat nor the due data changed;
    // otherwise the start date of a copy of dueData is used.
    if ((this.dataSetModel.dueDate != null) && (!isRepeatModified()) && (!isDueDateModified())) {
      return this.dataSetModel.dueDate;
    }
    return getProjectInfo().startDate;
  }

  @Override
  public final Set<Date> getOriginalDates()
  {
    // Gives a copy of the original dates only while nothing has changed, and an empty set
    // otherwise.
    if ((!isRepeatModified()) && (!isDueDateModified())) {
      return new HashSet<>(this.originalModel.dates);
    }
    return new HashSet<>();
  }

  @Override
  public final Date getStartDate()
  {
    // As a side effect the due date is set to the repeat start; null is returned when there is no
    // repeat start or no dueData.
    Date startDate = this.repeatStartDate;
    if (startDate != null)
    {
      DueData current = this.dueData;
      if (current != null)
      {
        current.dueDate = new Date(startDate.getTime());
        return new Date(this.repeatStartDate.getTime());
      }
    }
    return null;
  }

  @Override
  public final String getTitle()
  {
    // Returns repeatFrom.
    return this.repeatFrom;
  }

  @Override
  public final boolean hasReminders()
  {
    // Looks up the task by taskId and returns false when none is found.
    Task2 task = TaskService.getInstance().getTaskById(this.taskId);
    if (task == null) {
      return false;
    }
    return ReminderUtils.isCalendarTask(task);
  }

  @Override
  public final boolean isEmpty()
  {
    // Returns keepDueDate, the same as isKeepDueDate.
    return this.keepDueDate;
  }

  @Override
  public final boolean isKeepDueDate()
  {
    return this.keepDueDate;
  }

  @Override
  public final boolean isPinned()
  {
    // Returns keepRepeat.
    return this.keepRepeat;
  }

  @Override
  public final boolean isRepeating()
  {
    // Returns the all-day flag of dueData, and false when dueData is null.
    DueData current = this.dueData;
    return (current != null) && (current.isAllDay());
  }

  @Override
  public final boolean isShowingCompleted()
  {
    Task2 task = TaskService.getInstance().getTaskById(this.taskId);
    if (task == null) {
      return false;
    }
    return ReminderUtils.isRecurringTask(task);
  }

  /**
   * Writes dueData into the shared model, then merges the default reminder texts from Clock: the
   * all-day list for all-day dates and the other list otherwise. After applyDueDateChanges has
   * cleared the list, the result holds one new item for each default text.
   */
  private void applyReminderChanges(DueData dueData)
  {
    List<TaskReminderItem> reminders = this.dataSetModel.reminders;
    this.dataSetModel.setDueData(dueData);
    ReminderChanges reminderChanges = new Clock().getReminderChanges();
    if (dueData.isAllDay())
    {
      mergeReminders(reminders, reminderChanges.allDayReminders);
      return;
    }
    mergeReminders(reminders, reminderChanges.reminders);
  }

  private boolean isDueDateModified()
  {
    // Reports false when either side is null, including tasks that started undated.
    if ((this.originalModel.dueData != null) && (this.dueData != null)) {
      return !this.originalModel.dueData.equals(this.dueData);
    }
    return false;
  }

  private boolean isRepeatModified()
  {
    // A changed repeatFrom counts as modified on its own; otherwise the rule strings are compared,
    // with a missing rule compared as null.
    if (!TextUtils.equals(this.originalModel.repeatFrom, this.repeatFrom)) {
      return true;
    }
    RepeatRule rule = this.repeatRule;
    String ruleString = rule == null ? null : rule.toRuleString();
    return !TextUtils.equals(this.originalModel.repeat, ruleString);
  }
}
