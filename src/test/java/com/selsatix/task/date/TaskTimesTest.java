/*
 * Checks how TaskTimes and PlainTaskTimes turn a task's or checklist item's dates into Julian
 * days, minutes of the day and a DayTimeRange. The all-day task shows that its due day is one
 * before the stored due date. The timed cases show a length of thirty minutes when no due date is
 * set. Dates are built with GregorianCalendar in the default time zone.
 */
package com.selsatix.task.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.view.DayTimeRange;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskTimesTest {

  @Test
  public void allDayTaskEndsTheDayBeforeItsDueDateAndATimedOneHalfAnHourAfterItsStart() {
    // all day from the 3rd, due the 5th at 00:00: the grid shows the 3rd and the 4th
    Task2 allDay = new Task2();
    allDay.setId(1L);
    allDay.setIsAllDay(true);
    allDay.setStartDate(new GregorianCalendar(2024, Calendar.MAY, 3).getTime());
    allDay.setDueDate(new GregorianCalendar(2024, Calendar.MAY, 5).getTime());
    TaskTimes days = new TaskTimes(allDay);
    // Start on the 3rd and a stored due date of the 5th at 00:00 give a due Julian day of the 4th,
    // so the difference is 1, not 2.
    assertEquals(1, days.getDueJulianDay() - days.getStartJulianDay());
    assertEquals(days.getStartJulianDay(), days.getDateRange().getStartDay());
    assertEquals(days.getDueJulianDay(), days.getDateRange().getEndDay());

    // 10:15 with no due date: 10:15 to 10:45 on the same day
    Task2 timed = new Task2();
    timed.setId(2L);
    timed.setStartDate(new GregorianCalendar(2024, Calendar.MAY, 3, 10, 15).getTime());
    TaskTimes times = new TaskTimes(timed);
    // A start of 10:15 plus 30 minutes gives 10:45, which is 645 minutes into the day.
    assertEquals(10 * 60 + 45, times.getDueMinuteOfDay());
    // 30 × 60 × 1000 = 1,800,000 ms between start and end.
    assertEquals(30 * 60 * 1000L, times.getDateRange().getEndMillis()
        - times.getDateRange().getStartMillis());
    assertEquals(times.getStartJulianDay(), times.getDueJulianDay());
  }

  @Test
  public void checklistItemCoversItsWholeDayWhenAllDayAndHalfAnHourWhenTimed() {
    ChecklistItem2 item = new ChecklistItem2();
    item.startDate = new GregorianCalendar(2024, Calendar.MAY, 3, 10, 15).getTime();
    item.allDay = true;
    // All day set, the item's 10:15 time is ignored: the range starts at midnight of its day.
    PlainTaskTimes day = new PlainTaskTimes(item);
    DayTimeRange days = day.getDateRange();
    assertTrue(days.isAllDay());
    assertEquals(day.getStartJulianDay(), days.getStartDay());
    assertEquals(new GregorianCalendar(2024, Calendar.MAY, 3).getTimeInMillis(),
        days.getStartMillis());

    item.allDay = false;
    PlainTaskTimes timed = new PlainTaskTimes(item);
    DayTimeRange times = timed.getDateRange();
    assertFalse(times.isAllDay());
    assertEquals(item.startDate.getTime(), times.getStartMillis());
    // getEndTime counts minutes of the day: 10:15 plus thirty minutes is 645.
    assertEquals(10 * 60 + 45, times.getEndTime());
  }
}
