/*
 * Shows one history page as a list whose first row is the period and whose other rows come from
 * the subclass. type and offset pick the period. reload turns them into dates, passes [start, end)
 * and the previous period's start to addCards, then gives the rows to the adapter. The arrows in
 * the period row and tab changes both end in reload.
 */
package com.selsatix.task.activity.statistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.list.model.counts.DateRangeData;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.statistics.adapter.BaseItemAdapter;
import com.selsatix.task.statistics.adapter.ProItemAdapterFactory;
import com.selsatix.task.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A history page: the period row (day, week or month, stepped back with its arrows) and the
 * subclass's cards for that period, reloaded on every change.
 */
public abstract class StatisticsHistoryFragment extends Fragment {
  /** 0 day, 1 week, 2 month: the host's tab. */
  int type = 0;
  /** Periods back from the current one. */
  int offset = 0;
  private BaseItemAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    RecyclerView recyclerView = new RecyclerView(inflater.getContext());
    recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
    adapter = new ProItemAdapterFactory(inflater.getContext());
    adapter.itemHelper.listener = new BaseItemAdapter.OnToggleListener() {
      @Override
      public void onCheckedChanged(boolean previous) {
        // Previous steps offset down and next steps it up. periodStart adds offset, so a negative
        // offset is a past period: -2 on the week tab is two weeks ago.
        offset += previous ? -1 : 1;
        reload();
      }
    };
    recyclerView.setAdapter(adapter);
    reload();
    return recyclerView;
  }

  public void onPageSelected(int position) {
    type = position;
    offset = 0;
    // Before onCreateView the adapter is null, so only the fields are set, and the first reload
    // there picks them up.
    if (adapter != null) {
      reload();
    }
  }

  /**
   * Returns the start of the period that lies periodsBack steps from the current one. The base is
   * today, this week's start by the locale's first weekday, or the first of this month, moved by
   * that many days, weeks or months.
   */
  private Date periodStart(int periodsBack) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(DateUtils.startOfDay(new Date()));
    if (type == 1) {
      calendar.setTime(DateUtils.getWeekStartDate(calendar.getTime(), calendar.getFirstDayOfWeek()));
      calendar.add(Calendar.DAY_OF_YEAR, 7 * periodsBack);
    } else if (type == 2) {
      calendar.set(Calendar.DAY_OF_MONTH, 1);
      calendar.add(Calendar.MONTH, periodsBack);
    } else {
      calendar.add(Calendar.DAY_OF_YEAR, periodsBack);
    }
    return calendar.getTime();
  }

  final void reload() {
    DateRangeData range = new DateRangeData();
    range.type = type == 0 ? 1 : 0;
    range.offset = offset;
    range.startDate = periodStart(offset);
    // The next period's start is the exclusive end passed to addCards. The row shows the day
    // before it as its last day, so on the day tab at offset 0 that is today.
    Date end = periodStart(offset + 1);
    range.endDate = DateUtils.addDays(end, -1);
    List<TaggedValue> items = new ArrayList<>();
    items.add(TaggedValue.of(9, range));
    addCards(items, SelsaTixApplicationBase.getInstance().getCurrentUserId(), range.startDate, end,
        periodStart(offset - 1));
    adapter.setItems(items);
  }

  /** The cards of [start, end), compared with [previousStart, start). */
  protected abstract void addCards(List<TaggedValue> items, String userId, Date start, Date end,
      Date previousStart);

  /** How many of the times fall on each day of [start, end). */
  static List<Integer> perDay(List<Long> times, Date start, Date end) {
    List<Integer> counts = new ArrayList<>();
    for (Date day = start; day.before(end); day = DateUtils.addDays(day, 1)) {
      int count = 0;
      for (long time : times) {
        if (time >= day.getTime() && time < DateUtils.addDays(day, 1).getTime()) {
          count++;
        }
      }
      counts.add(count);
    }
    return counts;
  }
}
