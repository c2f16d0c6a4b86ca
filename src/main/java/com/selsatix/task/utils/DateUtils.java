package com.selsatix.task.utils;

import android.text.format.DateFormat;
import android.util.Pair;

import com.selsatix.task.SelsaTixApplicationBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date arithmetic, comparison and formatting on java.util.Calendar in the default time zone.
 * "Start of day" is local midnight; ranges are returned as [start, end) in milliseconds. Weeks
 * start on the default locale's first day of the week.
 */
public final class DateUtils {

  private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

  /** The form dates take in transfer and storage, parsed back by {@link #parseDate(String)}. */
  private static final String TRANSFER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

  private DateUtils() {
  }

  public static Date getNow() {
    return new Date();
  }

  public static Date getTodayStart() {
    return getDayStartDate(0);
  }

  public static Date getTomorrowStart() {
    return getDayStartDate(1);
  }

  public static Date getDayAfterTomorrowStart() {
    return getDayStartDate(2);
  }

  /**
   * Midnight at the start of the day that lies the given number of days after today.
   */
  public static Date getDayStartDate(int daysFromToday) {
    Calendar calendar = Calendar.getInstance();
    setToStartOfDay(calendar);
    calendar.add(Calendar.DAY_OF_YEAR, daysFromToday);
    return calendar.getTime();
  }

  /**
   * The last millisecond of today.
   */
  public static Date getTodayEndDate() {
    return endOfDay(new Date());
  }

  /**
   * Today at midnight, in a calendar whose weeks start on Monday.
   */
  public static Calendar getTodayCalendarWithFirstDayMonday() {
    Calendar calendar = Calendar.getInstance();
    calendar.setFirstDayOfWeek(Calendar.MONDAY);
    setToStartOfDay(calendar);
    return calendar;
  }

  public static Calendar getCalendar() {
    return Calendar.getInstance();
  }

  /**
   * Now, moved up to the next half or whole hour.
   */
  public static Calendar getNextHalfCalendar() {
    Calendar calendar = Calendar.getInstance();
    int minute = calendar.get(Calendar.MINUTE);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    if (minute < 30) {
      calendar.set(Calendar.MINUTE, 30);
    } else {
      calendar.set(Calendar.MINUTE, 0);
      calendar.add(Calendar.HOUR_OF_DAY, 1);
    }
    return calendar;
  }

  /**
   * Moves the calendar to the start of the next hour and returns it.
   */
  public static Calendar setToNextOClock(Calendar calendar) {
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.add(Calendar.HOUR_OF_DAY, 1);
    return calendar;
  }

  /**
   * Today's day of the week, Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
   */
  public static int getDayOfWeek() {
    return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
  }

  /**
   * Today's day of the month as text, for example "7".
   */
  public static String getTodayDateText() {
    return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
  }

  /**
   * Sets the calendar to midnight at the start of its day.
   */
  public static void setToStartOfDay(Calendar calendar) {
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
  }

  /**
   * Clears minutes, seconds and milliseconds, keeping the hour.
   */
  public static void clearTime(Calendar calendar) {
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
  }

  /**
   * Midnight at the start of the date's day.
   */
  public static Date startOfDay(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    setToStartOfDay(calendar);
    return calendar.getTime();
  }

  /**
   * The last millisecond, 23:59:59.999, of the date's day.
   */
  public static Date endOfDay(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.set(Calendar.HOUR_OF_DAY, 23);
    calendar.set(Calendar.MINUTE, 59);
    calendar.set(Calendar.SECOND, 59);
    calendar.set(Calendar.MILLISECOND, 999);
    return calendar.getTime();
  }

  /**
   * The date with seconds rounded to the nearest whole minute.
   */
  public static Date roundToMinute(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(date.getTime() + 30 * 1000L);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

  /**
   * The day of dateSource at the time of day (hours to milliseconds) of timeSource.
   */
  public static Date combineDateTime(Date timeSource, Date dateSource) {
    Calendar time = Calendar.getInstance();
    time.setTime(timeSource);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(dateSource);
    calendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
    calendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
    calendar.set(Calendar.SECOND, time.get(Calendar.SECOND));
    calendar.set(Calendar.MILLISECOND, time.get(Calendar.MILLISECOND));
    return calendar.getTime();
  }

  /**
   * An all-day date is one at midnight.
   */
  public static boolean isAllDayDate(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0
        && calendar.get(Calendar.SECOND) == 0 && calendar.get(Calendar.MILLISECOND) == 0;
  }

  /**
   * A new Date with the same time; null stays null.
   */
  public static Date copyDate(Date date) {
    return date == null ? null : new Date(date.getTime());
  }

  /**
   * The date in milliseconds; null stays null.
   */
  public static Long toTimestamp(Date date) {
    return date == null ? null : date.getTime();
  }

  /**
   * Identifies a day by the milliseconds of its start.
   */
  public static long toDateId(Date date) {
    return startOfDay(date).getTime();
  }

  public static String formatDateId(long dateId) {
    return formatDateTitle(new Date(dateId));
  }

  public static Date addDays(Date date, int days) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.add(Calendar.DAY_OF_YEAR, days);
    return calendar.getTime();
  }

  /**
   * The later of two dates; a null one gives the other.
   */
  public static Date getLaterDate(Date first, Date second) {
    if (first == null) {
      return second;
    }
    if (second == null) {
      return first;
    }
    return second.after(first) ? second : first;
  }

  /**
   * Null-safe test that two dates are the same instant; two nulls are the same.
   */
  public static boolean isSameDate(Date lhs, Date rhs) {
    if (lhs == null || rhs == null) {
      return lhs == rhs;
    }
    return lhs.getTime() == rhs.getTime();
  }

  /**
   * Whether two lists of date parts, such as the weekdays of a repeat rule, hold the same entries
   * in any order; a null list is an empty one.
   */
  public static boolean isSame(List<?> lhs, List<?> rhs) {
    List<?> left = lhs == null ? Collections.emptyList() : lhs;
    List<?> right = rhs == null ? Collections.emptyList() : rhs;
    return left.size() == right.size() && left.containsAll(right) && right.containsAll(left);
  }

  /**
   * Null-safe ordering; null sorts before any date and two nulls are equal.
   */
  public static int compareDates(Date lhs, Date rhs) {
    if (lhs == null || rhs == null) {
      return lhs == rhs ? 0 : (lhs == null ? -1 : 1);
    }
    return lhs.compareTo(rhs);
  }

  public static boolean isBefore(Date date, Date other) {
    return date.before(other);
  }

  public static boolean isAfter(Date date, Date other) {
    return date.after(other);
  }

  /**
   * True when both dates fall on the same calendar day; two nulls are the same, one null is not.
   */
  public static boolean isSameDay(Date lhs, Date rhs) {
    return isSameDay(Calendar.getInstance(), lhs, rhs);
  }

  /**
   * As {@link #isSameDay(Date, Date)}, using the given calendar for the arithmetic.
   */
  public static boolean isSameDay(Calendar calendar, Date lhs, Date rhs) {
    if (lhs == null || rhs == null) {
      return lhs == rhs;
    }
    return isSameDay(calendar, lhs.getTime(), rhs.getTime());
  }

  public static boolean isSameDay(Calendar calendar, long lhsMillis, long rhsMillis) {
    calendar.setTimeInMillis(lhsMillis);
    int year = calendar.get(Calendar.YEAR);
    int day = calendar.get(Calendar.DAY_OF_YEAR);
    calendar.setTimeInMillis(rhsMillis);
    return year == calendar.get(Calendar.YEAR) && day == calendar.get(Calendar.DAY_OF_YEAR);
  }

  public static boolean isDifferentDay(Date lhs, Date rhs) {
    return !isSameDay(lhs, rhs);
  }

  /**
   * Same day and same hour and minute; seconds are ignored. Two nulls are the same.
   */
  public static boolean isSameMinute(Date lhs, Date rhs) {
    if (lhs == null || rhs == null) {
      return lhs == rhs;
    }
    return lhs.getTime() / 60000L == rhs.getTime() / 60000L;
  }

  /**
   * Same hour and minute, whatever the day. Two nulls are the same.
   */
  public static boolean isSameTimeOfDay(Date lhs, Date rhs) {
    if (lhs == null || rhs == null) {
      return lhs == rhs;
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(lhs);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    calendar.setTime(rhs);
    return hour == calendar.get(Calendar.HOUR_OF_DAY) && minute == calendar.get(Calendar.MINUTE);
  }

  /**
   * Whole calendar days from the first date to the second, negative when the second is earlier;
   * 0 when either is null. The 3rd to the 9th gives 6.
   */
  public static int getDaysBetween(Date from, Date to) {
    if (from == null || to == null) {
      return 0;
    }
    long start = startOfDay(from).getTime();
    long end = startOfDay(to).getTime();
    // Rounding absorbs the hour that a daylight-saving change adds or removes.
    return (int) Math.round((end - start) / (double) DAY_MILLIS);
  }

  /**
   * Days from today to the date: 0 today, -1 yesterday, 1 tomorrow.
   */
  public static int compareToToday(Date date) {
    return getDaysBetween(new Date(), date);
  }

  public static boolean isToday(Date date) {
    return date != null && compareToToday(date) == 0;
  }

  public static boolean isBeforeToday(Date date) {
    return date.getTime() < getTodayStart().getTime();
  }

  public static boolean isTodayOrLater(Date date) {
    return date.getTime() >= getTodayStart().getTime();
  }

  /**
   * True when a range from start to end stays within start's day. With allDay the end is
   * exclusive, so an end at the next midnight still counts as the same day.
   */
  public static boolean isBetween(boolean allDay, Date start, Date end) {
    long endMillis = allDay ? end.getTime() - 1 : end.getTime();
    return isSameDay(Calendar.getInstance(), start.getTime(), endMillis);
  }

  /**
   * True when the task was completed after its deadline: the due date, else the start date, where
   * an all-day start lasts until the end of its day.
   */
  public static boolean isCompletedOverTime(Date startDate, Date dueDate, Date completedTime,
      boolean allDay) {
    if (completedTime == null) {
      return false;
    }
    Date deadline;
    if (dueDate != null) {
      deadline = dueDate;
    } else if (allDay) {
      deadline = endOfDay(startDate);
    } else {
      deadline = startDate;
    }
    return completedTime.after(deadline);
  }

  /**
   * When a device calendar event reminds: at its start, or at 09:00 on the day of an all-day
   * event.
   */
  public static Date getReminderDate(Date dueStart, boolean allDay) {
    if (!allDay) {
      return dueStart;
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(dueStart);
    setToStartOfDay(calendar);
    calendar.set(Calendar.HOUR_OF_DAY, 9);
    return calendar.getTime();
  }

  private static int firstDayOfWeek() {
    return Calendar.getInstance().getFirstDayOfWeek();
  }

  /**
   * Midnight at the start of the week holding the date, for weeks that start on firstDayOfWeek
   * (a Calendar day constant, 1 for Sunday).
   */
  public static Date getWeekStartDate(Date date, int firstDayOfWeek) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    setToStartOfDay(calendar);
    int offset = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
    calendar.add(Calendar.DAY_OF_YEAR, -offset);
    return calendar.getTime();
  }

  /**
   * The start of next week, the exclusive end of this one.
   */
  public static Date getEndOfWeek() {
    return addDays(getWeekStartDate(new Date(), firstDayOfWeek()), 7);
  }

  /**
   * The first day of next month at midnight, the exclusive end of this month.
   */
  public static Date getEndOfMonth() {
    Calendar calendar = Calendar.getInstance();
    setToStartOfDay(calendar);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.add(Calendar.MONTH, 1);
    return calendar.getTime();
  }

  public static Pair<Long, Long> getThisWeekRange() {
    Date start = getWeekStartDate(new Date(), firstDayOfWeek());
    return new Pair<>(start.getTime(), addDays(start, 7).getTime());
  }

  public static Pair<Long, Long> getNextWeekRange() {
    Date start = addDays(getWeekStartDate(new Date(), firstDayOfWeek()), 7);
    return new Pair<>(start.getTime(), addDays(start, 7).getTime());
  }

  public static Pair<Long, Long> getThisMonthRange() {
    Calendar calendar = Calendar.getInstance();
    setToStartOfDay(calendar);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    long start = calendar.getTimeInMillis();
    calendar.add(Calendar.MONTH, 1);
    return new Pair<>(start, calendar.getTimeInMillis());
  }

  /**
   * From the start of today to the start of the day n days later.
   */
  public static Pair<Long, Long> getNDaysRange(int days) {
    return new Pair<>(getTodayStart().getTime(), getDayStartDate(days).getTime());
  }

  public static boolean isInCurrentWeek(Date date) {
    Pair<Long, Long> range = getThisWeekRange();
    return date.getTime() >= range.first && date.getTime() < range.second;
  }

  /**
   * Whether the column of a week row, counted from firstDayOfWeek, is a Saturday or a Sunday.
   */
  public static boolean isWeekendDay(int column, int firstDayOfWeek) {
    int day = dayOfWeekAt(column, firstDayOfWeek);
    return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
  }

  public static boolean isSaturday(int column, int firstDayOfWeek) {
    return dayOfWeekAt(column, firstDayOfWeek) == Calendar.SATURDAY;
  }

  private static int dayOfWeekAt(int column, int firstDayOfWeek) {
    return (firstDayOfWeek - 1 + column) % 7 + 1;
  }

  /**
   * How many numbers run from min to max, both included.
   */
  public static int getDayCount(int min, int max) {
    return max - min + 1;
  }

  public static boolean is24HourFormat() {
    return DateFormat.is24HourFormat(SelsaTixApplicationBase.getInstance());
  }

  /**
   * The date in the transfer form, for example "2024-03-05T09:30:00.000+0800"; read back by
   * {@link #parseDate(String)}.
   */
  public static String formatDate(Date date) {
    return new SimpleDateFormat(TRANSFER_FORMAT, Locale.US).format(date);
  }

  public static String formatDate(Date date, String pattern) {
    return new SimpleDateFormat(pattern, Locale.US).format(date);
  }

  /**
   * The time of day in the device's 12- or 24-hour format.
   */
  public static String formatTime(Date date) {
    return DateFormat.getTimeFormat(SelsaTixApplicationBase.getInstance()).format(date);
  }

  /**
   * A stored time of day brought to the "HH:mm" form, for example "9:00" gives "09:00". Text that
   * does not parse is returned unchanged.
   */
  public static String formatTime(String time) {
    SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
    try {
      return format.format(format.parse(time));
    } catch (ParseException e) {
      return time;
    }
  }

  public static String formatHourMinute(int hour, int minute) {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, minute);
    return formatTime(calendar.getTime());
  }

  /**
   * The date for display, in the default locale's medium form, for example "Mar 5, 2024".
   */
  public static String formatDateTitle(Date date) {
    return java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(date);
  }

  /**
   * When a reminder with this trigger fires for a date that starts at the given time.
   */
  public static Date getTriggerDate(com.selsatix.task.reminder.trigger.TriggerRule trigger, long startTime) {
    return new Date(startTime + com.selsatix.task.reminder.trigger.ReminderTriggerUtilsKt.toMillis(trigger));
  }

  /**
   * Both days, both included, for example "Mar 4 – 10, 2024".
   */
  public static String formatDateRange(Date start, Date end) {
    // formatDateRange reads its end as exclusive, so the last day is pushed past its end.
    return android.text.format.DateUtils.formatDateRange(SelsaTixApplicationBase.getInstance(),
        startOfDay(start).getTime(), startOfDay(end).getTime() + DAY_MILLIS,
        android.text.format.DateUtils.FORMAT_SHOW_DATE
            | android.text.format.DateUtils.FORMAT_ABBREV_MONTH);
  }

  /**
   * The short weekday name, for example "Mon".
   */
  public static String formatDayOfWeek(Date date) {
    return new SimpleDateFormat("EEE", Locale.getDefault()).format(date);
  }

  /**
   * At least two digits: 3 gives "03", 12 gives "12".
   */
  public static String padNumber(int number) {
    return number < 10 && number >= 0 ? "0" + number : String.valueOf(number);
  }

  /**
   * Reads a date written in the transfer form (as "2024-03-05T09:30:00.000+0800"), or a plain
   * "yyyy-MM-dd" day. Null when the text is empty or neither form.
   */
  public static Date parseDate(String text) {
    if (text == null || text.isEmpty()) {
      return null;
    }
    Date date = parseDate(text, TRANSFER_FORMAT);
    return date != null ? date : parseDate(text, "yyyy-MM-dd");
  }

  /**
   * Null when the text does not match the pattern.
   */
  public static Date parseDate(String text, String pattern) {
    if (text == null) {
      return null;
    }
    try {
      return new SimpleDateFormat(pattern, Locale.US).parse(text);
    } catch (ParseException e) {
      return null;
    }
  }

  /**
   * Reads an "HH:mm" time of day; the hour and minute are local. Null when it does not parse.
   */
  public static Date parseUTCTime(String time) {
    return parseDate(time, "HH:mm");
  }
}
