package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.selsatix.task.date.TimeSpan;
import com.selsatix.task.date.TimelineItem;

import java.util.TimeZone;

/**
 * One day of the calendar grid's all-day row: its all-day items as chips, one under another, at
 * least one chip high. It is a drop target of the grid's drags, where an item lands on the whole
 * day.
 */
public class AllDayColumn extends LinearLayout implements DndEventHandler.DndHandler {

  private final int chipHeight;
  private final int[] location = new int[2];
  private int julianDay;
  private int heightDay = -1;

  public AllDayColumn(Context context, int chipHeight) {
    super(context);
    this.chipHeight = chipHeight;
    setOrientation(VERTICAL);
    setMinimumHeight(chipHeight);
  }

  public void setJulianDay(int julianDay) {
    this.julianDay = julianDay;
  }

  @Override
  public int getJulianDay() {
    return julianDay;
  }

  @Override
  public int getHeightDay() {
    return heightDay;
  }

  @Override
  public void setHeightDay(int heightDay) {
    this.heightDay = heightDay;
  }

  /** The row is this one day: a frame's position is its day. */
  @Override
  public int getTopForLeft(int left) {
    return julianDay;
  }

  /** An item that starts on this day takes a chip across it. */
  @Override
  public boolean acceptsItem(TimelineItem item, Rect outRect) {
    return acceptsDay(item.getStartJulianDay(), outRect);
  }

  @Override
  public boolean acceptsTimeSpan(TimeSpan span, boolean dragging, Rect outRect) {
    return acceptsDay(span.getStartDay(), outRect);
  }

  private boolean acceptsDay(int day, Rect outRect) {
    outRect.set(0, 0, getWidth(), chipHeight);
    return day == julianDay && !outRect.isEmpty();
  }

  /** The whole day, for a point over the column. */
  @Override
  public DayTimeRange getTimeRangeAt(int x, int y, TimelineItem item) {
    return GridDayView.isOver(this, x, y, location)
        ? DayTimeRange.of(TimeZone.getDefault(), julianDay, julianDay) : null;
  }

  @Override
  public void setItemModifications(ItemModifications itemModifications) {
  }

  @Override
  public void dropItem(TimelineItem origin, TimelineItem item,
      DragChipPositioner.DragChipFactory chipFactory) {
  }

  @Override
  public void endDrop() {
  }

  @Override
  public void resetState() {
    heightDay = -1;
  }
}
