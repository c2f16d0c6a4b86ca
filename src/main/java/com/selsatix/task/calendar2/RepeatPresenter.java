/*
 * Connects a calendar/repeat editing screen to a task-detail model. It implements
 * CalendarView.Callbacks, with the model as a TaskDetailContract and the view as a
 * CalendarView.Presenter. Most callbacks pass straight through to one side. The heavier ones work
 * out a start/end range, write it to the model with setRepeatRange, then push the changed state to
 * the view and end with notifyDataChanged. Two fields carry state between calls:
 * setRepeatDate(true) captures a due-data snapshot and clears firstLoad, a later
 * setRepeatDate(false) restores that snapshot, and onDateRangeChanged sets firstLoad again.
 * Reminder lists reach the view through a Handler post, not directly.
 */
package com.selsatix.task.calendar2;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;

import com.google.ical.values.DateValueImpl;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.detail.TaskDetailContract;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.TaskDefaultParam;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.data.DueData;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.utils.RepeatUtils;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.repeat.RepeatRule;
import com.selsatix.task.helper.Clock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class RepeatPresenter implements CalendarView.Callbacks {

  private static final String TAG = "gc";

  private CalendarView.Presenter view;

  private TaskDetailContract model;

  /**
   * Snapshot of the model's due data taken by setRepeatDate(true). It is read only while firstLoad
   * is false, and only that same call clears firstLoad, so it is always assigned when read.
   */
  private DueData repeatData;

  /**
   * Starts true and is cleared only by setRepeatDate(true). onDateRangeChanged sets it back to
   * true, so the next setRepeatDate(false) rebuilds the range from the current due data instead of
   * restoring the snapshot.
   */
  private boolean firstLoad = true;

  public RepeatPresenter(CalendarView.Presenter view,
                         TaskDetailContract model) {
    this.view = view;
    this.model = model;
  }

  @Override
  public void refresh() {
    // Sends the whole state in one call; the time zone comes from getCurrentModel(), not from the
    // due data.
    view.refresh(getRepeatDataCopy(), getRepeatRule(), model.getRepeatFrom(),
        getCurrentModel().timeZone, model.isRepeatEnabledFlag(), model.canRepeatSupported());
  }

  @Override
  public void saveState(Bundle outState) {
    model.saveState(outState);
  }

  @Override
  public void restoreState(Bundle inState) {
    model.restoreState(inState);
  }

  @Override
  public DueDataSetModel getStartDate() {
    return model.getTaskItems();
  }

  @Override
  public DueDataSetModel getEndDate() {
    return model.getFilterInfo();
  }

  @Override
  public boolean isRepeatEnabled() {
    return model.isEmpty();
  }

  @Override
  public boolean canRepeat() {
    return model.isPinned();
  }

  @Override
  public void setRepeat(RepeatRule rule, String repeatFrom, Date startDate) {
    // The calendar is re-initialised only for a non-null start date, so clearRepeat, which passes
    // null, leaves the calendar where it is.
    if (startDate != null) {
      Calendar date = Calendar.getInstance();
      date.setTime(startDate);
      view.initCalendar(date, AppUtils.isToday(), PreferencesHelper.getFirstDayOfWeek2());
    }
    // The model is updated before scheduleItem, so the view is scheduled with the new rule and the
    // new start date.
    model.setRepeat(rule, repeatFrom, startDate);
    view.scheduleItem(getRepeatRule(), getTitle(),
        model.getDueData().startDate);
    view.notifyDataChanged();
  }

  @Override
  public void applyChanges() {
    model.applyChanges();
  }

  @Override
  public DueDataSetModel getCurrentModel() {
    return model.getCurrentModel();
  }

  @Override
  public long getTaskId() {
    return model.getTaskId();
  }

  @Override
  public boolean isCompleted() {
    return model.isCompleted();
  }

  @Override
  public boolean isEditable() {
    return model.isEditable();
  }

  @Override
  public void refreshRepeatDates() {
    refreshRepeat();
  }

  @Override
  public void updateRepeatDisplay() {
    view.showDatePicker();
  }

  @Override
  public void refreshTaskList() {
    view.refreshTaskList();
  }

  @Override
  public void clearSelection() {
    view.clearSelection();
  }

  @Override
  public void showTimePicker() {
    view.showTimePicker();
  }

  @Override
  public void showDurationPicker() {
    view.showDurationPicker();
  }

  @Override
  public void setFlag(boolean enableRepeat, boolean animate) {
    view.setFlag(enableRepeat, animate);
  }

  @Override
  public void clearReminders() {
    // An empty list goes to the model and then to the view, the same path updateList uses.
    ArrayList<TaskReminderItem> reminders = new ArrayList<>();
    model.updateList(reminders);
    postReminders(reminders);
  }

  @Override
  public void clearRepeat() {
    // The view's rule is cleared first; setRepeat then clears the model with a null rule and start
    // date and the repeat-from value "2".
    view.setRepeatRule(null);
    setRepeat(null, "2", null);
  }

  @Override
  public DueData getRepeatDataCopy() {
    return model.getDueData();
  }

  @Override
  public void hideEmpty() {
    view.hideEmpty();
  }

  @Override
  public Calendar getCalendar() {
    return model.getCalendar();
  }

  @Override
  public boolean isDateSet() {
    return model.isDateSet();
  }

  @Override
  public void setRepeatDate(boolean initialize) {
    if (initialize) {
      repeatData = model.getDueData();
      firstLoad = false;

      refreshRepeat();

      model.notifyRepeatChanged();
    } else {
      // The hour used below is the current hour plus one, wrapping at midnight: at 23:30 it reads
      // as 0.
      Calendar calendar = Calendar.getInstance();
      calendar.add(Calendar.HOUR_OF_DAY, 1);
      int hour = calendar.get(Calendar.HOUR_OF_DAY);

      DueData due = getRepeatDataCopy();
      // Once setRepeatDate(true) has run and no range change has happened since, the snapshot
      // range is written back unchanged.
      if (due.isRepeating() && !firstLoad) {
        setRepeatRange(repeatData.startDate, repeatData.endDate);
      } else if (due.isRepeating()) {
        // Treats the end as exclusive by testing one millisecond before it. A range from 00:00 on
        // day D to 00:00 on day D+1 therefore counts as a single day.
        if (due.endDate == null ||
            DateUtils.isSameDay(calendar, due.startDate.getTime(), due.endDate.getTime() - 1L)) {
          // range within a single day
          calendar.setTime(due.startDate);
          // The hour is set before DateUtils.clearTime runs; the end below is one hour after the
          // resulting start.
          calendar.set(Calendar.HOUR_OF_DAY, hour);
          DateUtils.clearTime(calendar);
          Date start = calendar.getTime();

          calendar.add(Calendar.HOUR_OF_DAY, 1);
          Date end = calendar.getTime();
          setRepeatRange(start, end);
        } else {
          // range over several days
          calendar.setTime(due.startDate);
          calendar.set(Calendar.HOUR_OF_DAY, hour);
          DateUtils.clearTime(calendar);
          Date start = calendar.getTime();

          calendar.setTime(due.endDate);
          // The last day is the day before endDate, matching the exclusive end used in the
          // single-day test.
          calendar.add(Calendar.DAY_OF_YEAR, -1);
          calendar.set(Calendar.HOUR_OF_DAY, hour);
          DateUtils.clearTime(calendar);
          Date end = calendar.getTime();
          setRepeatRange(start, end);
        }
      }
      // At this point the calendar holds the computed end in either range branch, or now plus one
      // hour otherwise. The due data is re-read after the refresh because the model has changed.
      model.finishRepeat();
      refreshForDate(calendar.getTime());
      due = getRepeatDataCopy();
      setDateRange(due.startDate, due.endDate);

      view.notifyDataChanged();
    }
  }

  /**
   * Hides the extras, enables repeat, and snaps the range to whole days. The start becomes
   * midnight of its day. When isBetween(false, start, end) holds, the end becomes the midnight
   * after the start; otherwise it is the midnight after endDate. For example, an end at 15:00 on
   * day D+2 becomes 00:00 on day D+3.
   */
  private void refreshRepeat() {
    view.setExtras(false, null);
    DueData data = model.getDueData();

    model.setRepeatEnabled(true);

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(data.startDate);
    DateUtils.setToStartOfDay(calendar);
    Date repeatStartDate = calendar.getTime();
    Date repeatEndDate;
    if (data.endDate == null) {
      repeatEndDate = null;
      model.setRepeatRange(repeatStartDate, repeatEndDate);
    } else {
      if (DateUtils.isBetween(false, data.startDate, data.endDate)) {
        calendar.setTime(data.startDate);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
      } else {
        calendar.setTime(data.endDate);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
      }
      DateUtils.setToStartOfDay(calendar);
      repeatEndDate = calendar.getTime();
      model.setRepeatRange(repeatStartDate, repeatEndDate);
    }

    // Refreshes around the model's first date rather than the start just computed.
    refreshForDate(model.getFirstDate());
    view.setDuration(getRepeatDataCopy());
    view.notifyDataChanged();
  }

  @Override
  public void onDateSelected(int year, int month, int day) {
    view.onDateSelected(year, month, day);
  }

  @Override
  public boolean isRepeatEndDefined() {
    return model.isRepeatOnly();
  }

  @Override
  public void setRepeatCount(int repeat) {
    view.setRepeatCount(repeat);
  }

  @Override
  public void setRepeatRange(Date start, Date end) {
    model.setRepeatRange(start, end);
  }

  @Override
  public void setDateSelected(boolean isSelected) {
    view.setDateSelected(isSelected);
  }

  @Override
  public void setRepeatEnabled(boolean enablue) {
    model.setRepeatEnabled(enablue);
  }

  @Override
  public void showRepeatSettings() {
    view.showRepeatSettings();
  }

  @Override
  public void updateRepeatRule() {
    // Does nothing when there is no rule. Otherwise the rule is changed in place, written back,
    // and rescheduled.
    RepeatRule repeatRule = model.getRepeatRule();
    if (repeatRule == null) {
      return;
    }

    // Clearing both the end date and the count leaves the rule with no end.
    repeatRule.setEndDate(null);
    repeatRule.setEndCount(0);
    model.setRepeatRule(repeatRule);
    view.scheduleItem(repeatRule, model.getRepeatFrom(),
        model.getDueData().startDate);
    view.notifyDataChanged();
  }

  @Override
  public void updateRepeatEndDate(int year, int month, int day) {
    RepeatRule repeatRule = model.getRepeatRule();
    if (repeatRule == null) {
      return;
    }

    // Setting an end date resets the count to 0, so at most one end condition is left set.
    repeatRule.setEndDate(new DateValueImpl(year, month, day));
    repeatRule.setEndCount(0);
    model.setRepeatRule(repeatRule);
    view.scheduleItem(repeatRule, model.getRepeatFrom(),
        model.getDueData().startDate);
    view.notifyDataChanged();
    AnalyticsHelper.getInstance().trackEvent("repeat", "end_repeat_date");
  }

  @Override
  public void updateRepeatEndCount(int count) {
    RepeatRule repeatRule = model.getRepeatRule();
    if (repeatRule == null) {
      return;
    }

    // Only a positive count removes the end date. A count of 0 keeps any existing end date and
    // clears the count.
    if (count > 0) {
      repeatRule.setEndDate(null);
    }

    repeatRule.setEndCount(count);

    model.setRepeatRule(repeatRule);
    view.scheduleItem(repeatRule, model.getRepeatFrom(),
        model.getDueData().startDate);
    view.notifyDataChanged();
    AnalyticsHelper.getInstance().trackEvent("repeat", "end_repeat_count");
  }

  @Override
  public int getRepeatTimes() {
    // When the flag read from the current user is set and both dates exist, it returns 1 without
    // touching the model.
    boolean isPro = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().isCompleted();
    DueData repeatData = getRepeatDataCopy();
    if (isPro && repeatData.startDate != null && repeatData.endDate != null) {
      return 1;
    }

    // Stays 0 unless the default-time branch below sets a range.
    int result = 0;
    if (canRepeat()) {
      if (isRepeatEnabled()) {
        Clock clock = new Clock();
        TaskDefaultParam param = clock.getDefaultParam();
        // Default time mode 1 with the flag set builds a range of the default duration in minutes.
        if (isPro && 1 == param.defaultTimeMode) {
          int duration = param.defaultTimeDuration;
          // 1440 minutes: the default duration spans at least a whole day
          if (duration >= 1440) {
            // For example, 1440 minutes gives midnight to the next midnight, with repeat enabled.
            Calendar calendar = Calendar.getInstance();
            Date startDate = clock.getDefaultStartDate();
            if (startDate != null) {
              calendar.setTime(startDate);
            }
            DateUtils.setToStartOfDay(calendar);
            Date startDateDate = calendar.getTime();
            calendar.add(Calendar.MINUTE, duration);
            setRepeatRange(startDateDate, calendar.getTime());
            setRepeatEnabled(true);
          } else {
            // For shorter durations the start keeps the current hour on the default start date's
            // day, with that date's minutes. For example, 60 minutes ends one hour later, and
            // repeat is disabled.
            Calendar calendar = DateUtils.getCalendar();
            Date startDate = clock.getDefaultStartDate();
            if (startDate != null) {
              int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
              calendar.setTime(startDate);
              calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            }
            Date startDateDate = calendar.getTime();
            calendar.add(Calendar.MINUTE, duration);
            setRepeatRange(startDateDate, calendar.getTime());
            setRepeatEnabled(false);
          }
          result = 1;
        } else {
          // Any other case starts at midnight of the default start date with no end, and result
          // stays 0.
          Calendar calendar = Calendar.getInstance();
          Date startDate = clock.getDefaultStartDate();
          if (startDate != null) {
            calendar.setTime(startDate);
          }
          DateUtils.setToStartOfDay(calendar);
          Date startDateDate = calendar.getTime();
          setRepeatRange(startDateDate, null);
          setRepeatEnabled(true);
        }
      }
      // Runs whenever canRepeat() is true, even if nothing was set above.
      model.notifyRepeatChanged();
    }
    return result;
  }

  @Override
  public void setRepeatFlag(boolean isRepeating) {
    model.resetRepeatFlag();
    view.setRepeatFlag(isRepeating);
  }

  @Override
  public boolean isRepeatOn() {
    return model.isRepeatEnabledFlag();
  }

  @Override
  public boolean isRepeatAllowed() {
    return model.isRepeatAllowed();
  }

  @Override
  public boolean isRepeatSupported() {
    return model.canRepeatSupported();
  }

  @Override
  public void updateRepeatTime(Date repeatDate) {
    model.updateRepeatTime(repeatDate);
    refreshForDate(repeatDate);
  }

  @Override
  public void onDateRangeChanged(Date start, Date end) {
    // Re-arms firstLoad and updates the model first, so every view update below reads the new
    // range.
    firstLoad = true;
    model.updateDateRange(start, end);

    postReminders(model.getReminders());
    showExtras(start);
    setDateRange(start, end);
    setRepeatTime(model.getDueDateSet(), start);

    view.scheduleItem(model.getRepeatRule(), model.getRepeatFrom(), model.getDueData().startDate);
    view.notifyDataChanged();
  }

  /**
   * Posts the reminders, shows the extras, sets the due date and the repeat time for the given
   * date, then notifies the view once.
   */
  private void refreshForDate(Date repeatDate) {
    postReminders(model.getReminders());
    showExtras(repeatDate);
    updateDueDate(repeatDate);
    setRepeatTime(model.getDueDateSet(), repeatDate);
    view.notifyDataChanged();
  }

  private void setRepeatTime(boolean reset, Date date) {
    view.setRepeatTime(reset, date);
  }

  private void updateDueDate(Date date) {
    view.updateDueDate(date);
  }

  private void setDateRange(Date date, Date end) {
    view.setDateRange(date, end);
  }

  private void showExtras(Date repeatDate) {
    view.setExtras(true, repeatDate);
  }

  /**
   * Handler() binds to the calling thread's Looper, so this must be called on a thread that has
   * one. The view gets the list after the current call returns, and isDateSet is read at that
   * later time.
   */
  private void postReminders(final List<TaskReminderItem> reminders) {
    if (view != null) {
      Handler handler = new Handler();
      handler.post(new Runnable() {
        @Override
        public void run() {
          view.updateList(reminders, model.isDateSet());
        }
      });
    }
  }

  @Override
  public void updateList(List<TaskReminderItem> reminders) {
    model.updateList(reminders);
    postReminders(reminders);
  }

  @Override
  public RepeatRule getRepeatRule() {
    return model.getRepeatRule();
  }

  @Override
  public String getTitle() {
    return model.getTitle();
  }

  @Override
  public boolean isRepeatingNow() {
    return isRepeatEnabled();
  }

  /**
   * Moves the due range to the day of repeatDate and keeps its length in whole days (dayDiff, or 0
   * without an end).
   */
  @Override
  public void moveDueDate(long repeatDate) {
    DueData due = model.getDueData();

    Calendar calendar = Calendar.getInstance();

    int dayDiff = due.endDate == null ? 0 : DateUtils.getDaysBetween(due.startDate, due.endDate);
    Date start = null;
    Date end = null;

    // A repeating range starts at midnight of the target day and ends dayDiff days later.
    if (due.isRepeating()) {
      calendar.setTimeInMillis(repeatDate);
      DateUtils.setToStartOfDay(calendar);
      start = calendar.getTime();

      if (due.endDate != null) {
        calendar.add(Calendar.DAY_OF_YEAR, dayDiff);
        end = calendar.getTime();
      }
    } else {
      // keep the original start and end times of day on the new date
      calendar.setTime(due.startDate);
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      int minute = calendar.get(Calendar.MINUTE);

      int hourEnd = 0;
      int minuteEnd = 0;
      if (due.endDate != null) {
        calendar.setTime(due.endDate);
        hourEnd = calendar.get(Calendar.HOUR_OF_DAY);
        minuteEnd = calendar.get(Calendar.MINUTE);
      }

      calendar.setTimeInMillis(repeatDate);
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      calendar.set(Calendar.MINUTE, minute);
      start = calendar.getTime();

      if (due.endDate != null) {
        calendar.add(Calendar.DAY_OF_YEAR, dayDiff);
        calendar.set(Calendar.HOUR_OF_DAY, hourEnd);
        calendar.set(Calendar.MINUTE, minuteEnd);
        end = calendar.getTime();
      }
    }

    model.setRepeatRange(start, end);
    // The due data is re-read after the model updates, so the view gets the stored values.
    model.updateRepeatFlag();

    due = model.getDueData();

    view.scheduleItem(getRepeatRule(), model.getRepeatFrom(), due.startDate);
    view.setRepeatDate(due.startDate, due.isRepeating());
    // The reminder count for the new start is passed as the second argument.
    view.setRepeatTime(model.getDueDateSet(), ReminderUtils.getReminderCount(due.startDate));
    view.notifyDataChanged();
    view.setSelectedDate(start);
    view.setDuration(getRepeatDataCopy());
  }

  @Override
  public void setRepeatTime(long repeatDate) {
    // Same view refresh as moveDueDate, but the model sets the time itself. The raw repeatDate
    // becomes the selected date.
    model.setRepeatTime(repeatDate);
    model.updateRepeatFlag();
    DueData dueData = model.getDueData();
    view.scheduleItem(getRepeatRule(), model.getRepeatFrom(), dueData.startDate);
    view.setRepeatDate(dueData.startDate, dueData.isRepeating());
    view.setRepeatTime(model.getDueDateSet(), ReminderUtils.getReminderCount(dueData.startDate));
    view.notifyDataChanged();
    view.setSelectedDate(new Date(repeatDate));
  }

  @Override
  public ArrayList<Time> getRepeatDays(Time time) {
    final ArrayList<Time> result = new ArrayList<>();
    final Date start = model.getStartDate();
    if (start == null) {
      return result;
    }
    RepeatRule repeatRule = getRepeatRule();
    if (repeatRule == null) {
      return result;
    }

    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(Calendar.YEAR, time.year);
    calendar.set(Calendar.MONTH, time.month);
    final Date from = calendar.getTime();
    calendar.add(Calendar.MONTH, 1);
    final Date end = calendar.getTime();
    // The whole month lies before the task start, so there cannot be any occurrences.
    if (end.before(start)) {
      return result;
    }

    // Collects the excluded dates up to the end of the window and passes them to RepeatUtils.
    Set<java.util.Date> exceptionTime = new HashSet<>();
    final long endTime = end.getTime();
    for (Date date : model.getExcludedDates()) {
      final long curTime = date.getTime();
      if (curTime <= endTime) {
        exceptionTime.add(date);
      }
    }
    for (Date date : RepeatUtils.getRepeatDates(repeatRule.getStartDate(), start, getTitle(),
        TimeZone.getDefault(), from, end, exceptionTime)) {
      // The results are filtered again by calendar day, so an exclusion at any time of day removes
      // that whole day.
      if (!isExcluded(calendar, date, exceptionTime)) {
        Time day = new Time();
        day.set(date.getTime());
        result.add(day);
      }
    }

    return result;
  }

  /**
   * Scans every exclusion with the shared calendar and returns on the first same-day match.
   */
  private static boolean isExcluded(Calendar calendar, Date date, Set<Date> exceptionTime) {
    for (Date excluded : exceptionTime) {
      if (DateUtils.isSameDay(calendar, date, excluded)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void isRepeatSet() {
    // Initialises the calendar from the due-date value only when it is non-null, as setRepeat
    // does.
    Date startDate = model.getDueDateValue();
    if (startDate != null) {
      Calendar date = Calendar.getInstance();
      date.setTime(startDate);
      view.initCalendar(date, AppUtils.isToday(), PreferencesHelper.getFirstDayOfWeek2());
    }
  }

  @Override
  public void setRepeatState() {
  }

  @Override
  public Date getRepeatEndDate() {
    return null;
  }

  @Override
  public Calendar getRepeatStartDate() {
    return null;
  }

  @Override
  public void setRepeatHint(Time time) {
  }

  @Override
  public void setRepeatStatus(RepeatRule rule, String repeatDuration, Date earlyDate) {
  }

  @Override
  public void setRepeatInterval(int prevRepeatInterval, int reapeteInterval, int year) {
  }
}
