package com.selsatix.task.view.calendarlist;

import android.text.format.Time;

import com.selsatix.task.view.calendarlist.layout.LayoutItem;

import java.util.ArrayList;
import java.util.Date;

/** Told what happens on the week pager: a day tapped, a week changed, an item dropped on a day. */
public interface CalendarChangedListener {

  void onDayTapped(Time day);

  /** An item was dropped on a day of the pager; dueDate is that day, null off the days. */
  void onTaskDropped(LayoutItem.ItemLayoutInfo info, Date dueDate);

  void onDayChanged(Time day);

  /** The number of items of each day from firstDay to lastDay, both included. */
  ArrayList<Integer> countItemsPerDay(Date firstDay, Date lastDay);
}
