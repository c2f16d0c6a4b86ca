package com.selsatix.task.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;

import com.selsatix.task.date.GridChipGeometry;
import com.selsatix.task.date.TimeSpan;
import com.selsatix.task.date.TimelineItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * One day of the calendar grid: its timed items as chips at their hours, side by side where they
 * overlap. It is a drop target of the grid's drags, which land on a quarter of an hour.
 */
public class GridDayView extends ViewGroup implements DndEventHandler.DndHandler {

  private static final int SNAP_MINUTES = 15;

  private final GridChipGeometry geometry;
  private final DndEventHandler dndEventHandler;
  private final Paint linePaint = new Paint();
  private final List<TimelyChip> chips = new ArrayList<>();
  private final int[] location = new int[2];
  private int julianDay;
  private int heightDay = -1;
  private boolean longPressInTimelyChip;
  private ItemModifications itemModifications;

  public GridDayView(Context context, GridChipGeometry geometry, DndEventHandler dndEventHandler) {
    super(context);
    this.geometry = geometry;
    this.dndEventHandler = dndEventHandler;
    linePaint.setColor(Color.LTGRAY);
    setWillNotDraw(false);
  }

  public static TimelineItem getItemForChip(TimelyChip chip) {
    return chip.getTimelineItem();
  }

  public void setLongPressInTimelyChip(boolean longPressInTimelyChip) {
    this.longPressInTimelyChip = longPressInTimelyChip;
  }

  /** Shows the day's timed items; each chip can be dragged. */
  public void setDay(int julianDay, List<TimelineItem> items) {
    this.julianDay = julianDay;
    removeAllViews();
    chips.clear();
    for (TimelineItem item : items) {
      TimelyChip chip = new TimelyChip(getContext());
      chip.setItem(item);
      chip.setLongPressListener(new GridDayDragListener(this, dndEventHandler, geometry));
      chips.add(chip);
      addView(chip);
    }
    partition();
    requestLayout();
  }

  public List<TimelyChip> getChips() {
    return chips;
  }

  /** Overlapping chips share the day's width: each takes a column of the group it overlaps. */
  private void partition() {
    List<TimelyChip> group = new ArrayList<>();
    int groupEnd = -1;
    for (TimelyChip chip : chips) {
      if (chip.getStartTime() >= groupEnd) {
        setMaxPartitions(group);
        group.clear();
      }
      chip.setPartition(group.size());
      group.add(chip);
      groupEnd = Math.max(groupEnd, endMinute(chip));
    }
    setMaxPartitions(group);
  }

  private static void setMaxPartitions(List<TimelyChip> group) {
    for (TimelyChip chip : group) {
      chip.setMaxPartitions(group.size());
    }
  }

  /** A chip ends at least half an hour after its start, and at the end of the day at most. */
  private static int endMinute(TimeSpan span) {
    int end = span.getEndDay() > span.getStartDay()
        ? 24 * 60 : span.getEndTime();
    return Math.min(24 * 60, Math.max(end, span.getStartTime() + 30));
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    setMeasuredDimension(width, geometry.toPixels(24 * 60));
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    Rect rect = new Rect();
    for (TimelyChip chip : chips) {
      chipRect(chip, rect);
      DragChipOverlay.measureChip(chip, rect.width(), rect.height());
      chip.layout(rect.left, rect.top, rect.right, rect.bottom);
      boolean moving = itemModifications != null
          && itemModifications.contains(chip.getTimelineItem());
      chip.setVisibility(moving ? INVISIBLE : VISIBLE);
    }
  }

  private void chipRect(TimeSpan span, Rect outRect) {
    int columnWidth = getWidth() / Math.max(1, span.getMaxPartitions());
    outRect.set(columnWidth * span.getPartition(), geometry.toPixels(span.getStartTime()),
        columnWidth * (span.getPartition() + 1), geometry.toPixels(endMinute(span)));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (int hour = 0; hour <= 24; hour++) {
      int y = geometry.toPixels(hour * 60);
      canvas.drawLine(0, y, getWidth(), y, linePaint);
    }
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

  @Override
  public int getTopForLeft(int left) {
    return 0;
  }

  /**
   * A timed item of this day has its chip here; an all-day item of this day starts as an hour at
   * the top of the day.
   */
  @Override
  public boolean acceptsItem(TimelineItem item, Rect outRect) {
    if (item.getStartJulianDay() != julianDay) {
      return false;
    }
    for (TimelyChip chip : chips) {
      if (chip.getTimelineItem() == item) {
        chipRect(chip, outRect);
        return true;
      }
    }
    if (item.isAllDay()) {
      outRect.set(0, 0, getWidth(), geometry.hourHeight);
      return true;
    }
    return false;
  }

  @Override
  public boolean acceptsTimeSpan(TimeSpan span, boolean dragging, Rect outRect) {
    if (span.getStartDay() != julianDay) {
      return false;
    }
    outRect.set(0, geometry.toPixels(span.getStartTime()), getWidth(),
        geometry.toPixels(endMinute(span)));
    return !outRect.isEmpty();
  }

  /**
   * The point's minute of this day, down to a quarter of an hour, for as long as the item lasts
   * (an hour for an all-day item).
   */
  @Override
  public DayTimeRange getTimeRangeAt(int x, int y, TimelineItem item) {
    if (!isOver(this, x, y, location)) {
      return null;
    }
    int minute = geometry.toMinutes(y - location[1]) / SNAP_MINUTES * SNAP_MINUTES;
    Time day = new Time();
    day.setJulianDay(julianDay);
    long start = day.toMillis(true) + minute * 60000L;
    long duration = item.isAllDay() ? 3600000L : item.getDueMillis() - item.getStartMillis();
    return DayTimeRange.of(TimeZone.getDefault(), start, start + Math.max(duration, 0));
  }

  /** Whether the screen point lies over the view; its place on the screen goes to location. */
  static boolean isOver(View view, int x, int y, int[] location) {
    view.getLocationOnScreen(location);
    return x >= location[0] && x < location[0] + view.getWidth() && y >= location[1]
        && y < location[1] + view.getHeight();
  }

  @Override
  public void setItemModifications(ItemModifications itemModifications) {
    this.itemModifications = itemModifications;
    requestLayout();
  }

  @Override
  public void dropItem(TimelineItem origin, TimelineItem item,
      DragChipPositioner.DragChipFactory chipFactory) {
  }

  @Override
  public void endDrop() {
    longPressInTimelyChip = false;
    setItemModifications(null);
  }

  @Override
  public void resetState() {
    heightDay = -1;
  }
}
