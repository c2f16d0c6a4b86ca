/*
 * Adapts a TimelineItem to the TimeSpan interface for a grid layout. Every day and time getter
 * reads straight through to the wrapped item, with the item's due values serving as the span's
 * end. The partition, itemWith and maxPartitions values live only in the wrapper and are set from
 * outside.
 */
package com.selsatix.task.date;

/**
 * A grid entry as a {@link TimeSpan}: its days and times are the item's, its column in the grid
 * is kept here.
 */
public final class TimelyItemWrapper implements TimeSpan {

  private final TimelineItem item;
  private int partition;
  private int itemWith;
  /**
   * Starts at 1, so until it is set the span reports one partition rather than zero.
   */
  private int maxPartitions = 1;

  public TimelyItemWrapper(TimelineItem item) {
    this.item = item;
  }

  @Override
  public TimelineItem getTimelineItem() {
    return item;
  }

  @Override
  public int getPartition() {
    return partition;
  }

  @Override
  public void setPartition(int partition) {
    this.partition = partition;
  }

  @Override
  public int getItemWith() {
    return itemWith;
  }

  @Override
  public void setItemWith(int itemWith) {
    this.itemWith = itemWith;
  }

  @Override
  public int getMaxPartitions() {
    return maxPartitions;
  }

  @Override
  public void setMaxPartitions(int maxPartitions) {
    this.maxPartitions = maxPartitions;
  }

  @Override
  public boolean isAllDay() {
    return item.isAllDay();
  }

  @Override
  public int getStartDay() {
    return item.getStartJulianDay();
  }

  @Override
  public int getEndDay() {
    return item.getDueJulianDay();
  }

  @Override
  public long getStartMillis() {
    return item.getStartMillis();
  }

  @Override
  public long getEndMillis() {
    return item.getDueMillis();
  }

  @Override
  public int getStartTime() {
    return item.getStartMinuteOfDay();
  }

  @Override
  public int getEndTime() {
    return item.getDueMinuteOfDay();
  }
}
