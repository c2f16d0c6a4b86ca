package com.selsatix.task.date;

/**
 * The span an entry covers in the calendar grid (its days, its instants, its minutes of the day)
 * and its column among the entries that overlap it: partition of maxPartitions, itemWith wide.
 */
public interface TimeSpan {

  TimelineItem getTimelineItem();

  int getPartition();

  void setPartition(int partition);

  int getItemWith();

  void setItemWith(int itemWith);

  int getMaxPartitions();

  void setMaxPartitions(int maxPartitions);

  boolean isAllDay();

  int getStartDay();

  int getEndDay();

  long getStartMillis();

  long getEndMillis();

  /** The minute of the day it starts at. */
  int getStartTime();

  /** The minute of the day it ends at. */
  int getEndTime();
}
