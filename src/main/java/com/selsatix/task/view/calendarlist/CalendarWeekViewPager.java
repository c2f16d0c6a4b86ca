package com.selsatix.task.view.calendarlist;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selsatix.task.date.DateSlot;
import com.selsatix.task.view.calendarlist.layout.LayoutItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The weeks above the day list, one page a week: each day shows its date and the number of its
 * items. Tapping a day, or turning to another week (which keeps the weekday), picks that day; an
 * item dragged onto a day is dropped on it.
 */
public class CalendarWeekViewPager extends ViewPager implements EdgeView.Callback {

  /** The pages: this many weeks, the date's week in the middle. */
  private static final int WEEKS = 1001;
  private static final int CENTER = WEEKS / 2;

  private final List<LinearLayout> pages = new ArrayList<>();
  private CalendarChangedListener listener;
  private int startDay;
  private boolean showWeekNumber;
  /** The Julian day the middle page's week starts on. */
  private int centerWeekStart;
  private int selectedJulianDay;
  private int dropJulianDay = -1;
  private boolean dragging;

  public CalendarWeekViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    addOnPageChangeListener(new SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        int weekday = (selectedJulianDay - centerWeekStart) % 7;
        if (weekday < 0) {
          weekday += 7;
        }
        selectDay(weekStartOf(position) + weekday);
      }
    });
  }

  public void setCalendarChangedListener(CalendarChangedListener listener) {
    this.listener = listener;
  }

  /** startDay as Time counts it: 0 Sunday to 6 Saturday. */
  public void setStartDay(int startDay) {
    setDateRange(new Date(toMillis(selectedJulianDay)), startDay, showWeekNumber);
  }

  /** Shows the weeks around the date, starting on startDay, with week numbers if asked. */
  public void setDateRange(Date date, int startDay, boolean showWeekNumber) {
    this.startDay = startDay;
    this.showWeekNumber = showWeekNumber;
    selectedJulianDay = DateSlot.getSlot(date.getTime(), TimeZone.getDefault());
    centerWeekStart = selectedJulianDay - (weekDay(selectedJulianDay) - startDay + 7) % 7;
    setAdapter(new WeekAdapter());
    setCurrentItem(CENTER, false);
  }

  /** Counts the items of the shown weeks again. */
  public void reloadWeeks() {
    for (LinearLayout page : pages) {
      bindWeek(page, (Integer) page.getTag());
    }
  }

  /** Picks the day of the time and turns to its week. */
  public void setDate(Time time) {
    selectedJulianDay = DateSlot.getSlot(time.toMillis(true), TimeZone.getDefault());
    int position = CENTER + Math.floorDiv(selectedJulianDay - centerWeekStart, 7);
    if (position != getCurrentItem()) {
      // Its onPageSelected picks the same day on that page, which counts the weeks again.
      setCurrentItem(position, false);
    } else {
      reloadWeeks();
    }
  }

  public int getSelectedJulianDay() {
    return selectedJulianDay;
  }

  /** A drag no longer goes on over the weeks. */
  public void pause() {
    onDragExited();
  }

  public void onDragEntered() {
    dragging = true;
  }

  public void onDragExited() {
    dragging = false;
    dropJulianDay = -1;
  }

  /** The day under the drag, at (x, y) of this pager. */
  public void onDragLocation(int x, int y) {
    if (!dragging || getWidth() == 0) {
      return;
    }
    int column = Math.max(0, Math.min(6, x * 7 / getWidth()));
    dropJulianDay = weekStartOf(getCurrentItem()) + column;
  }

  public void onDropItem(LayoutItem.ItemLayoutInfo info) {
    Date dueDate = dropJulianDay < 0 ? null : new Date(toMillis(dropJulianDay));
    onDragExited();
    if (listener != null) {
      listener.onTaskDropped(info, dueDate);
    }
  }

  @Override
  public void onEdgeEntered(int direction) {
    setCurrentItem(getCurrentItem() + direction);
  }

  private void selectDay(int julianDay) {
    selectedJulianDay = julianDay;
    reloadWeeks();
    if (listener != null) {
      Time day = new Time();
      day.setJulianDay(julianDay);
      listener.onDayTapped(day);
    }
  }

  private int weekStartOf(int position) {
    return centerWeekStart + (position - CENTER) * 7;
  }

  private void bindWeek(LinearLayout page, int position) {
    int first = weekStartOf(position);
    ArrayList<Integer> counts = listener == null ? null
        : listener.countItemsPerDay(new Date(toMillis(first)), new Date(toMillis(first + 6)));
    int offset = showWeekNumber ? 1 : 0;
    if (showWeekNumber) {
      Time time = new Time();
      time.setJulianDay(first);
      ((TextView) page.getChildAt(0)).setText(String.valueOf(time.getWeekNumber()));
    }
    for (int i = 0; i < 7; i++) {
      Time time = new Time();
      time.setJulianDay(first + i);
      TextView cell = (TextView) page.getChildAt(offset + i);
      int count = counts == null ? 0 : counts.get(i);
      cell.setText(count > 0 ? time.monthDay + "\n" + count : String.valueOf(time.monthDay));
      cell.setTextColor(first + i == selectedJulianDay ? Color.RED : Color.GRAY);
    }
  }

  private static int weekDay(int julianDay) {
    Time time = new Time();
    time.setJulianDay(julianDay);
    return time.weekDay;
  }

  private static long toMillis(int julianDay) {
    Time time = new Time();
    time.setJulianDay(julianDay);
    return time.toMillis(true);
  }

  private final class WeekAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      return WEEKS;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      LinearLayout page = new LinearLayout(getContext());
      page.setTag(position);
      int cells = showWeekNumber ? 8 : 7;
      for (int i = 0; i < cells; i++) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        final int column = i - (showWeekNumber ? 1 : 0);
        if (column >= 0) {
          cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              selectDay(weekStartOf((Integer) ((View) v.getParent()).getTag()) + column);
            }
          });
        }
        page.addView(cell, new LinearLayout.LayoutParams(0,
            ViewGroup.LayoutParams.WRAP_CONTENT, 1));
      }
      bindWeek(page, position);
      container.addView(page);
      pages.add(page);
      return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      container.removeView((View) object);
      pages.remove(object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }
  }
}
