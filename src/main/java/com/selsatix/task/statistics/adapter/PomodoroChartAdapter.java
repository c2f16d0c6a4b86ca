/*
 * Shows one list row holding a line chart of date-keyed counts, with day, week and month toggles
 * above it. onCreateViewHolder inflates the row, and ChartViewHolder looks up the three toggles
 * and the chart. onBindViewHolder reads a DateCountMaps from the row's TaggedValue, colours the
 * toggles and draws the chart for the current range. The range is kept in selectedToggleId and
 * shared by every row this adapter binds, so a click must update it before updateToggleStyles and
 * updateChart read it.
 */
package com.selsatix.task.statistics.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.statistics.chart.ChartHelper;
import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.DateCountMaps;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.resources.R;

import lecho.lib.hellocharts.view.LineChartView;

public final class PomodoroChartAdapter implements ViewTypeDelegate {
  private ItemProvider<TaggedValue> items;

  private ChartHelper chartHelper;
  /**
   * View id of the selected toggle, starting on day. updateToggleStyles compares it with the
   * toggles' ids and updateChart maps it to a range code.
   */
  int selectedToggleId = R.id.day_btn;

  PomodoroChartAdapter(ItemProvider<TaggedValue> items) {
    this.items = items;
    chartHelper = new ChartHelper();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    View view = items.getLayoutInflater().inflate(R.layout.old_recent_pomodoro_item_layout, parent, false);
    return new ChartViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final ChartViewHolder h = (ChartViewHolder) holder;
    TaggedValue taggedValue = items.getItem(position);
    // A missing item or payload leaves the holder as it was, with no listeners set and no chart
    // drawn.
    if (taggedValue == null || taggedValue.value == null) {
      return;
    }
    // The payload must be a DateCountMaps, or this cast throws ClassCastException.
    final DateCountMaps counts = (DateCountMaps) taggedValue.value;
    updateToggleStyles(h);

    // Each listener captures this holder and this bind's counts. Storing v.getId() works because
    // each button's id is the one ChartViewHolder used to find it. A click then recolours the
    // toggles, redraws with animation and logs an event.
    h.dayButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectedToggleId = v.getId();
        updateToggleStyles(h);
        updateChart(h, counts, true);
        AnalyticsHelper.getInstance().sendEvent("statistics", "pomo_toggle_day");
      }
    });
    h.weekButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectedToggleId = v.getId();
        updateToggleStyles(h);
        updateChart(h, counts, true);
        AnalyticsHelper.getInstance().sendEvent("statistics", "pomo_toggle_week");
      }
    });
    h.monthButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectedToggleId = v.getId();
        updateToggleStyles(h);
        updateChart(h, counts, true);
        AnalyticsHelper.getInstance().sendEvent("statistics", "pomo_toggle_month");
      }
    });
    // The bind draws with animation off; only toggle clicks pass true.
    updateChart(h, counts, false);
  }

  @Override
  public long getItemId(int position) {
    // Ids are row positions, so they shift when rows are inserted or removed.
    return position;
  }

  final class ChartViewHolder extends RecyclerView.ViewHolder {
    TextView dayButton;
    TextView weekButton;
    TextView monthButton;
    LineChartView chart;

    ChartViewHolder(View itemView) {
      super(itemView);
      dayButton = (TextView) itemView.findViewById(R.id.day_btn);
      weekButton = (TextView) itemView.findViewById(R.id.week_btn);
      monthButton = (TextView) itemView.findViewById(R.id.month_btn);
      chart = (LineChartView) itemView.findViewById(R.id.charts);
    }
  }

  /**
   * Gives the selected toggle the theme accent colour and the other two the secondary text colour.
   * It then labels the toggles from indices 0 to 2 of time_unit_dwm, which needs at least three
   * entries.
   */
  final void updateToggleStyles(ChartViewHolder holder) {
    int colorAccent = selectedToggleId == holder.dayButton.getId()
        ? ThemeUtils.getColorAccent(items.getContext())
        : ThemeUtils.getTextColorSecondary(items.getContext());
    holder.dayButton.setTextColor(colorAccent);

    colorAccent = selectedToggleId == holder.weekButton.getId()
        ? ThemeUtils.getColorAccent(items.getContext())
        : ThemeUtils.getTextColorSecondary(items.getContext());
    holder.weekButton.setTextColor(colorAccent);

    colorAccent = selectedToggleId == holder.monthButton.getId()
        ? ThemeUtils.getColorAccent(items.getContext())
        : ThemeUtils.getTextColorSecondary(items.getContext());
    holder.monthButton.setTextColor(colorAccent);
    String[] dateUnits = items.getContext().getResources().getStringArray(R.array.time_unit_dwm);
    holder.dayButton.setText(dateUnits[0]);
    holder.weekButton.setText(dateUnits[1]);
    holder.monthButton.setText(dateUnits[2]);
  }

  // Chart range: 1 = day, 2 = week, 3 = month
  final void updateChart(ChartViewHolder holder, DateCountMaps counts, boolean animEnabled) {
    // If selectedToggleId matches none of the three ids, the chart is left untouched.
    if (selectedToggleId == R.id.day_btn) {
      ChartHelper.setupChart(holder.chart, counts, 1, animEnabled);
    } else if (selectedToggleId == R.id.week_btn) {
      ChartHelper.setupChart(holder.chart, counts, 2, animEnabled);
    } else if (selectedToggleId == R.id.month_btn) {
      ChartHelper.setupChart(holder.chart, counts, 3, animEnabled);
    }
  }
}
