/*
 * Shows the tasks and events of the days from today as a grid. The grid has one hour-label column,
 * then one GridDayView per day, with a matching AllDayColumn per day in a row above. initView
 * builds the views, registers each day view and column as drop targets of the shared
 * DndEventHandler and its all-day handler, then calls loadList to fill them. loadList splits each
 * day's items into all-day chips and timed items. During a drag the fragment serves as scroller
 * and highlighter: a start minute picks one of the 24 hour-label drawables to highlight. Chip taps
 * arrive over the event bus only between onStart and onStop.
 */
package com.selsatix.task.addkey;

import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selsatix.task.activity.IntentParams;
import com.selsatix.task.activity.quickdate.BaseListFragment;
import com.selsatix.task.data.view.ShareRichItem;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.date.CalendarEventItem;
import com.selsatix.task.date.DateSlot;
import com.selsatix.task.date.GridChipGeometry;
import com.selsatix.task.date.PlainTaskTimes;
import com.selsatix.task.date.TaskTimes;
import com.selsatix.task.date.TimelineDataLoader;
import com.selsatix.task.date.TimelineItem;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.TimelineItemHolder;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.AllDayColumn;
import com.selsatix.task.view.AllDayDragHandler;
import com.selsatix.task.view.DndEventHandler;
import com.selsatix.task.view.GridDayView;
import com.selsatix.task.view.GridDragController;
import com.selsatix.task.view.GridHourDrawable;
import com.selsatix.task.view.HighlightController;
import com.selsatix.task.view.TimelyChip;
import com.selsatix.task.view.TimelyChipDragListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The calendar grid of a Pro user: one, three or seven days from today, the all-day items in a row
 * on top and the timed ones at their hours below. A chip is dragged to another hour or day (an
 * all-day one into an hour, a timed one into the all-day row) by a long press.
 */
public class GridCalendarFragment extends BaseListFragment
    implements GridDragController.HourScroller, HighlightController {

  /**
   * dayViews and allDayColumns are filled together in initView, so index i of both is day today +
   * i; loadList relies on the two lists being the same size.
   */
  private final List<GridDayView> dayViews = new ArrayList<>();
  private final List<AllDayColumn> allDayColumns = new ArrayList<>();
  /**
   * One background drawable per hour label, indexed by hour 0 to 23; currentHour picks the one
   * that is highlighted.
   */
  private final GridHourDrawable[] hours = new GridHourDrawable[24];
  private ScrollView scrollView;
  private DndEventHandler dndEventHandler;
  /**
   * Kept within 0..23 by setCurrentHour; it starts at 0, so before any highlight getCurrentHour
   * returns the 00:00 drawable.
   */
  private int currentHour;

  @Override
  protected int getLayoutId() {
    return R.layout.grid_calendar_fragment;
  }

  /** The number of days the key's view shows. */
  public static int getDayCount(long viewId) {
    // A one-day id gives 1, a seven-day id gives 7, and any other id falls back to 3.
    if (SpecialListIds.isOneDayCalendarId(viewId)) {
      return 1;
    }
    return SpecialListIds.isSevenDayCalendarId(viewId) ? 7 : 3;
  }

  @Override
  protected void initView() {
    scrollView = (ScrollView) rootView.findViewById(R.id.grid_scroll);
    LinearLayout days = (LinearLayout) rootView.findViewById(R.id.grid_days);
    LinearLayout allDay = (LinearLayout) rootView.findViewById(R.id.grid_all_day);
    // The same hourHeight sizes both the labels and the chip geometry of the day views, which
    // keeps label rows level with the hours of the days.
    int hourHeight = getResources().getDimensionPixelSize(R.dimen.grid_hour_height_default);
    int labelWidth = getResources().getDimensionPixelSize(R.dimen.task_item_color_width);
    GridChipGeometry geometry = new GridChipGeometry(hourHeight);
    int chipHeight = getResources().getDimensionPixelSize(R.dimen.task_item_photo_size);
    // The fragment is passed for both callback parameters, as it implements both HourScroller and
    // HighlightController.
    GridDragController dragController = new GridDragController(activity, this, this);
    dndEventHandler = new DndEventHandler(dragController);
    // A chip dragged over the all-day row lands on its day as all-day.
    dndEventHandler.setAllDayHandler(new DndEventHandler(dragController));
    // The provider reads dayViews.size() each time it is asked, so it counts the day views added
    // further down.
    dndEventHandler.setAllDayListener(new AllDayDragHandler(activity,
        new AllDayDragHandler.CountProvider() {
          @Override
          public int getCount() {
            return dayViews.size();
          }
        }));

    LinearLayout labels = new LinearLayout(activity);
    labels.setOrientation(LinearLayout.VERTICAL);
    // Hour 7 is labelled "07:00"; each label's background is the drawable that highlightRange
    // toggles later.
    for (int hour = 0; hour < 24; hour++) {
      TextView label = new TextView(activity);
      label.setText(String.format(Locale.getDefault(), "%02d:00", hour));
      label.setGravity(Gravity.CENTER_HORIZONTAL);
      hours[hour] = new GridHourDrawable(hour, ThemeUtils.getColorAccent(activity));
      label.setBackground(hours[hour]);
      labels.addView(label, new LinearLayout.LayoutParams(labelWidth, hourHeight));
    }
    days.addView(labels);
    // An empty spacer as wide as the label column keeps each all-day column above its day view.
    allDay.addView(new android.view.View(activity),
        new LinearLayout.LayoutParams(labelWidth, ViewGroup.LayoutParams.MATCH_PARENT));

    int dayCount = getDayCount(getCurrentViewKey().viewId);
    // Each day gets an equal weight-1 share of the width. The day view joins the main handler's
    // targets and the column joins the all-day handler's, so drops are told apart by row.
    for (int i = 0; i < dayCount; i++) {
      GridDayView dayView = new GridDayView(activity, geometry, dndEventHandler);
      days.addView(dayView, new LinearLayout.LayoutParams(0,
          ViewGroup.LayoutParams.WRAP_CONTENT, 1));
      dayViews.add(dayView);
      dndEventHandler.getTargets().add(dayView);
      AllDayColumn column = new AllDayColumn(activity, chipHeight);
      allDay.addView(column, new LinearLayout.LayoutParams(0,
          ViewGroup.LayoutParams.WRAP_CONTENT, 1));
      allDayColumns.add(column);
      dndEventHandler.getAllDayHandler().getTargets().add(column);
    }
    // This runs last because loadList needs every day view and column in place.
    loadList();
  }

  /** Shows the items of the days from today on. */
  @Override
  public ViewKey loadList() {
    // Days are slot numbers, so day i is today + i; with three days, these are today, today + 1
    // and today + 2.
    int today = DateSlot.getSlot(System.currentTimeMillis(), TimeZone.getDefault());
    // The items are fetched once, from today's slot and over all lists, then read day by day
    // below.
    ShareRichItem items = TimelineDataLoader.getInstance().getSlotItems(activity, today, true,
        SpecialListIds.ALL_LIST_ID);
    int chipHeight = getResources().getDimensionPixelSize(R.dimen.task_item_photo_size);
    for (int i = 0; i < dayViews.size(); i++) {
      List<TimelineItem> timed = new ArrayList<>();
      AllDayColumn column = allDayColumns.get(i);
      // loadList can run again, so old chips are cleared before the day's chips are rebuilt.
      column.removeAllViews();
      column.setJulianDay(today + i);
      for (TimelineItem item : items.getItems(today + i)) {
        if (item.isAllDayForTask()) {
          TimelyChip chip = new TimelyChip(activity);
          chip.setItem(item);
          // Every chip's long press goes through the one shared DndEventHandler, which can drop it
          // on any registered day view or column.
          chip.setLongPressListener(new TimelyChipDragListener(dndEventHandler));
          column.addView(chip, new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, chipHeight));
        } else if (item.getStartJulianDay() == today + i) {
          timed.add(item);
        }
      }
      dayViews.get(i).setDay(today + i, timed);
    }
    return getCurrentViewKey();
  }

  @Override
  public void onStart() {
    super.onStart();
    EventBusHelper.register(this);
  }

  @Override
  public void onStop() {
    EventBusHelper.unregister(this);
    super.onStop();
  }

  /** A tapped chip opens its event's detail, or its task (a checklist item's task), as a row does. */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(TimelineItemHolder holder) {
    // The types are checked in order; a holder of any other type opens nothing.
    ViewKey key = getCurrentViewKey();
    if (holder.listSettings instanceof CalendarEventItem) {
      activity.openTask(IntentParams.ofEvent(((CalendarEventItem) holder.listSettings).event, key));
    } else if (holder.listSettings instanceof TaskTimes) {
      activity.openTask(new TaskAdapterModel(((TaskTimes) holder.listSettings).task)
          .buildTaskContext(key));
    } else if (holder.listSettings instanceof PlainTaskTimes) {
      activity.openTask(new IntentParams(Intent.ACTION_VIEW,
          ((PlainTaskTimes) holder.listSettings).getChecklistItem().getTaskId(), key));
    }
  }

  public List<GridDayView> getDayViews() {
    return dayViews;
  }

  @Override
  public void scrollBy(int distance) {
    // The sign is flipped, so a positive distance scrolls the content toward the top.
    scrollView.scrollBy(0, -distance);
  }

  @Override
  public GridHourDrawable getCurrentHour() {
    return hours[currentHour];
  }

  @Override
  public void setCurrentHour(int hour) {
    // Out-of-range hours are clamped, e.g. 25 becomes 23 and -1 becomes 0.
    currentHour = Math.max(0, Math.min(23, hour));
  }

  @Override
  public void onHourEntered(GridHourDrawable hour) {
    hour.setHighlighted(true);
  }

  @Override
  public void onHourExited(GridHourDrawable hour) {
    hour.setHighlighted(false);
  }

  /** The hour the dragged item starts at is the one highlighted; -1 for none. */
  @Override
  public void highlightRange(int start, int end) {
    // A negative start only clears the current highlight; currentHour keeps its value.
    if (start < 0) {
      onHourExited(getCurrentHour());
      return;
    }
    GridHourDrawable previous = getCurrentHour();
    // start is in minutes, so start 605 gives 605 / 60 = 10 and the 10:00 label.
    setCurrentHour(start / 60);
    // The old label is cleared only when the hour changed; the current one is highlighted again on
    // every call.
    if (previous != getCurrentHour()) {
      onHourExited(previous);
    }
    onHourEntered(getCurrentHour());
  }
}
