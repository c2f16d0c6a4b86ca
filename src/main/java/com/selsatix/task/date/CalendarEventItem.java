/*
 * Adapts one subscribed-calendar event to the grid's item interface. Its days, instants and
 * minutes are all worked out from the event's start and end on each call, so refresh and
 * markInvalid have nothing to recompute. The grid's layout state (flag, start and due offsets) is
 * held in fields that the grid sets and reads back. An event is never completed or recurring, and
 * it belongs to the calendar group.
 */
package com.selsatix.task.date;

import android.graphics.Color;

import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.view.DayTimeRange;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Timeline entry for an event of a subscribed calendar. An all-day event's end is the start of
 * the day after its last day, as the calendar stores it.
 */
public final class CalendarEventItem implements TimelineItem {
  public final CalendarEvent event;
  /**
   * Reused by both minute-of-day getters, in the default zone; each getter sets its time before
   * reading it.
   */
  private final Calendar calendar = Calendar.getInstance();
  private boolean flagged;
  private int startOffset;
  private int dueOffset;

  public CalendarEventItem(CalendarEvent event) {
    this.event = event;
  }

  @Override
  public void refresh() {
  }

  @Override
  public void markInvalid() {
  }

  @Override
  public boolean isFlagged() {
    return flagged;
  }

  @Override
  public void setFlagged(boolean flagged) {
    this.flagged = flagged;
  }

  @Override
  public int getDueOffset() {
    return dueOffset;
  }

  @Override
  public void setDueOffset(int dueOffset) {
    this.dueOffset = dueOffset;
  }

  @Override
  public int getStartOffset() {
    return startOffset;
  }

  @Override
  public void setStartOffset(int startOffset) {
    this.startOffset = startOffset;
  }

  @Override
  public Long getTaskId() {
    return event.getId();
  }

  @Override
  public int getStartJulianDay() {
    return DateSlot.getSlot(getStartMillis(), TimeZone.getDefault());
  }

  @Override
  public int getDueJulianDay() {
    long due = getDueMillis();
    // An all-day event ends at the start of the day after its last day, so 1 ms is taken off: for
    // Mon 00:00 to Tue 00:00 the result is Monday, one slot. The check that due is after start
    // keeps a zero-length event on its start day rather than the day before.
    return DateSlot.getSlot(event.isAllDay() && due > getStartMillis() ? due - 1 : due,
        TimeZone.getDefault());
  }

  @Override
  public long getStartMillis() {
    // With no start this gives 0, the epoch; TimelineDataLoader adds only events that have a
    // start.
    return event.getDueStart() == null ? 0 : event.getDueStart().getTime();
  }

  @Override
  public long getDueMillis() {
    // With no end the event is taken as zero-length at its start.
    return event.getDueEnd() == null ? getStartMillis() : event.getDueEnd().getTime();
  }

  @Override
  public int getStartMinuteOfDay() {
    calendar.setTimeInMillis(getStartMillis());
    return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
  }

  @Override
  public int getDueMinuteOfDay() {
    calendar.setTimeInMillis(getDueMillis());
    return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
  }

  @Override
  public String getTitle() {
    return event.getTitle();
  }

  @Override
  public boolean isAllDay() {
    return event.isAllDay();
  }

  @Override
  public boolean isAllDayForTask() {
    // A timed event of 24 hours or more fills whole days, e.g. Mon 09:00 to Tue 09:00 is exactly
    // 86,400,000 ms.
    return event.isAllDay() || getDueMillis() - getStartMillis() >= 24 * 3600000L;
  }

  @Override
  public boolean isCompleted() {
    return false;
  }

  @Override
  public Date getStartDate() {
    return event.getDueStart();
  }

  @Override
  public Date getDueDate() {
    return event.getDueEnd();
  }

  @Override
  public boolean isRecurring() {
    return false;
  }

  @Override
  public boolean isVisible() {
    return event.isVisible();
  }

  @Override
  public DayTimeRange getDateRange() {
    if (event.isAllDay()) {
      // An all-day event spans its Julian days, from the start day through the day getDueJulianDay
      // gives; a timed event keeps its exact instants.
      return DayTimeRange.of(TimeZone.getDefault(), getStartJulianDay(), getDueJulianDay());
    }
    return DayTimeRange.of(TimeZone.getDefault(), getStartMillis(), getDueMillis());
  }

  /** The colour of its calendar. */
  @Override
  public int getColor() {
    return event.getColor();
  }

  @Override
  public int getTextColor() {
    return Color.WHITE;
  }

  /** A subscribed calendar's chip is drawn over the pattern, apart from the tasks' chips. */
  @Override
  public boolean hasPattern() {
    return true;
  }

  @Override
  public ViewKey getSelection() {
    return ViewKey.of(SpecialListIds.CALENDAR_GROUP_ID);
  }

  @Override
  public boolean isFloating() {
    return false;
  }
}
