package com.selsatix.task.utils;

import android.text.TextUtils;

import com.google.ical.compat.javautil.DateIterator;
import com.google.ical.compat.javautil.DateIteratorFactory;
import com.google.ical.values.Frequency;
import com.google.ical.values.RRule;
import com.google.ical.values.Weekday;
import com.google.ical.values.WeekdayNum;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.Task2;
import com.selsatix.task.model.RecurringTask;
import com.selsatix.task.repeat.RepeatRule;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Repeat helpers over RFC 2445 rules ("RRULE:FREQ=WEEKLY;BYDAY=TU").
 */
public final class RepeatUtils {

  private RepeatUtils() {
  }

  /**
   * The first occurrence of the event's repeat rule after its current start, or null when the
   * rule cannot be read or the series has ended. The series is counted from repeatFirstDate (the
   * start when that is unset), in the event's time zone; all-day events, stored at local
   * midnight, use the device's zone.
   */
  public static Date getNextRepeatDate(CalendarEvent event) {
    Date dueStart = event.getDueStart();
    Date seriesStart = event.getRepeatFirstDate() != null ? event.getRepeatFirstDate() : dueStart;
    TimeZone timeZone = event.isAllDay() || TextUtils.isEmpty(event.getTimeZone())
        ? TimeZone.getDefault() : TimeZone.getTimeZone(event.getTimeZone());
    // The iterator reads the start's UTC fields as wall time in the zone, so the start is shifted
    // by the zone's offset; the dates it returns are real instants.
    Date wallStart = new Date(seriesStart.getTime() + timeZone.getOffset(seriesStart.getTime()));
    DateIterator iterator;
    try {
      iterator = DateIteratorFactory.createDateIterator(event.getRepeatFlag(), wallStart, timeZone, false);
    } catch (ParseException e) {
      return null;
    }
    while (iterator.hasNext()) {
      Date date = iterator.next();
      if (date.after(dueStart)) {
        return date;
      }
    }
    return null;
  }

  /**
   * True when the rule repeats on days of the week: weekly, or daily on chosen week days (BYDAY).
   */
  public static boolean isWeeklyRepeat(com.selsatix.task.repeat.RepeatRule rule, String repeatFrom) {
    com.google.ical.values.Frequency frequency = rule.getFreq();
    return frequency == com.google.ical.values.Frequency.WEEKLY
        || (frequency == com.google.ical.values.Frequency.DAILY && !rule.byDay().isEmpty());
  }

  /**
   * The first occurrence of the task's repeat rule after its current start (for one occurrence of
   * a task, after that occurrence's start), or null when the task does not repeat, has no start,
   * the rule cannot be read or the series has ended. Counted as for events, from repeatFirstDate,
   * skipping the task's excluded dates.
   */
  public static Date getNextRepeatDate(Task2 task) {
    Date current = task.getStartDate();
    if (task instanceof RecurringTask && ((RecurringTask) task).getRecurringStartDate() != null) {
      current = ((RecurringTask) task).getRecurringStartDate();
    }
    if (TextUtils.isEmpty(task.getRepeatFlag()) || current == null || task.getStartDate() == null) {
      return null;
    }
    Date seriesStart = task.getRepeatFirstDate() != null ? task.getRepeatFirstDate() : task.getStartDate();
    TimeZone timeZone = task.getIsAllDay() || TextUtils.isEmpty(task.getTimeZone())
        ? TimeZone.getDefault() : TimeZone.getTimeZone(task.getTimeZone());
    Date wallStart = new Date(seriesStart.getTime() + timeZone.getOffset(seriesStart.getTime()));
    String rule = task.getRepeatFlag().startsWith("RRULE") ? task.getRepeatFlag() : "RRULE:" + task.getRepeatFlag();
    DateIterator iterator;
    try {
      iterator = DateIteratorFactory.createDateIterator(rule, wallStart, timeZone, false);
    } catch (ParseException | IllegalArgumentException e) {
      return null;
    }
    java.util.List<Date> excluded = task.getExDateValues();
    while (iterator.hasNext()) {
      Date date = iterator.next();
      if (!date.after(current)) {
        continue;
      }
      boolean isExcluded = false;
      for (Date exDate : excluded) {
        if (DateUtils.isSameDay(exDate, date)) {
          isExcluded = true;
          break;
        }
      }
      if (!isExcluded) {
        return date;
      }
    }
    return null;
  }

  /**
   * The rule moved onto a new start date: a weekly rule on one week day takes the start's week
   * day, a monthly rule on one day of the month takes the start's day. Null without a rule.
   */
  public static RepeatRule mergeRepeatRule(RepeatRule rule, Date startDate) {
    if (rule == null || startDate == null) {
      return rule;
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(startDate);
    RRule rrule = rule.getRrule();
    if (rrule.getFreq() == Frequency.WEEKLY && rrule.getByDay().size() == 1) {
      rrule.setByDay(Collections.singletonList(
          new WeekdayNum(0, Weekday.values()[calendar.get(Calendar.DAY_OF_WEEK) - 1])));
    } else if (rrule.getFreq() == Frequency.MONTHLY && rrule.getByMonthDay().length == 1) {
      rrule.setByMonthDay(new int[] {calendar.get(Calendar.DAY_OF_MONTH)});
    }
    return rule;
  }

  /**
   * The repeat flag for a GTasks repeat flag (an RFC 2445 rule, with or without "RRULE:"), or
   * null when there is none or it cannot be read.
   */
  public static String convertRepeatFlag(String repeatFlag) {
    return toRepeatFlag(repeatFlag);
  }

  /**
   * The repeat flag for an Astrid recurrence (an RFC 2445 rule, with or without "RRULE:"), or null
   * when there is none or it cannot be read.
   */
  public static String convertRecurrence(String recurrence) {
    return toRepeatFlag(recurrence);
  }

  private static String toRepeatFlag(String rule) {
    if (TextUtils.isEmpty(rule)) {
      return null;
    }
    try {
      return new RepeatRule(rule).getRrule().toIcal();
    } catch (ParseException | IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * Every day from start to end, both included, each at the start of its day; empty when end is
   * before start.
   */
  public static List<Date> getDatesForRange(Date start, Date end) {
    List<Date> dates = new ArrayList<>();
    Calendar day = Calendar.getInstance();
    day.setTime(DateUtils.startOfDay(start));
    Date last = DateUtils.startOfDay(end);
    while (!day.getTime().after(last)) {
      dates.add(day.getTime());
      day.add(Calendar.DAY_OF_YEAR, 1);
    }
    return dates;
  }
}
