/*
 * Binds one statistics list item that draws a pomodoro duration trend as a line chart with day,
 * week and month range toggles. Each bind takes the item's CompletionTrendModel, recolors and
 * relabels the three toggles, wires their click listeners and draws the chart for the current
 * range. A click stores the tapped view id in selectedId, recolors the toggles, redraws with
 * updateData true and logs an analytics event. Because selectedId lives on the adapter rather than
 * the holder, every holder bound by this delegate shares one chosen range.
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
import com.selsatix.task.list.model.counts.CompletionTrendModel;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.res.R.array;
import com.selsatix.task.res.R.id;
import com.selsatix.task.res.R.layout;
import com.selsatix.task.utils.ThemeUtils;

import lecho.lib.hellocharts.view.LineChartView;

public final class PomodoroDurationAdapter2 implements ViewTypeDelegate {
  private ItemProvider<TaggedValue> dataSource;

  public PomodoroDurationAdapter2(ItemProvider<TaggedValue> dataSource) {
    this.dataSource = dataSource;
    chartHelper = new ChartHelper();
  }

  @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    View view = dataSource.getLayoutInflater().inflate(layout.recent_pomodoro_duration_item_layout,
        parent, false);
    return new PomodoroDurationHolder(view);
  }

  /** day selected by default */
  int selectedId = id.day_btn;
  private ChartHelper chartHelper;

  @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final PomodoroDurationHolder viewHolder = (PomodoroDurationHolder) holder;
    TaggedValue taggedValue = dataSource.getItem(position);
    // A missing item or payload returns early without touching the views, so a recycled holder
    // keeps whatever it showed before.
    if (taggedValue == null || taggedValue.value == null) {
      return;
    }

    @SuppressWarnings("ConstantConditions")
    final CompletionTrendModel trend = (CompletionTrendModel) taggedValue.value;

    // Listeners are replaced on every bind and capture this bind's trend, so a click redraws the
    // data of the item currently bound to this holder.
    updateButtonColors(viewHolder);
    viewHolder.dayBtn.setOnClickListener(new View.OnClickListener() {
      @Override public final void onClick(View v) {
        selectedId = v.getId();
        updateButtonColors(viewHolder);
        renderChart(viewHolder, trend, true);
        AnalyticsHelper.getAnalyticsDispatcher2().trackEvent("statistics", "pomo_toggle_day");
      }
    });
    viewHolder.weekBtn.setOnClickListener(new View.OnClickListener() {
      @Override public final void onClick(View v) {
        selectedId = v.getId();
        updateButtonColors(viewHolder);
        renderChart(viewHolder, trend, true);
        AnalyticsHelper.getAnalyticsDispatcher2().trackEvent("statistics", "pomo_toggle_week");
      }
    });
    viewHolder.monthBtn.setOnClickListener(new View.OnClickListener() {
      @Override public final void onClick(View v) {
        selectedId = v.getId();
        updateButtonColors(viewHolder);
        renderChart(viewHolder, trend, true);
        AnalyticsHelper.getAnalyticsDispatcher2().trackEvent("statistics", "pomo_toggle_month");
      }
    });

    // The draw made during binding passes updateData false, while toggle clicks pass true.
    renderChart(viewHolder, trend, false);
  }

  // chart range: 1 = day, 2 = week, 3 = month
  final void renderChart(PomodoroDurationHolder holder, CompletionTrendModel values,
      boolean updateData) {
    // If selectedId matches none of the three button ids, no chart is drawn.
    if (selectedId == id.day_btn) {
      ChartHelper.render(holder.chartView, values, 1, updateData);
    }

    else if (selectedId == id.week_btn) {
      ChartHelper.render(holder.chartView, values, 2, updateData);
    }

    else if (selectedId == id.month_btn) {
      ChartHelper.render(holder.chartView, values, 3,
          updateData);
    }
  }

  /**
   * Each toggle is compared by its own view id, which is the same resource id the holder used to
   * find it, so the one equal to selectedId gets the accent color and the others the secondary
   * text color. Labels come from time_unit_dwm, which needs at least three entries in day, week,
   * month order.
   */
  final void updateButtonColors(PomodoroDurationHolder holder) {
    holder.dayBtn.setTextColor(
        selectedId == holder.dayBtn.getId() ? ThemeUtils.getColorAccent(dataSource.getContext()) :
            ThemeUtils.getTextColorSecondary(dataSource.getContext()));
    holder.weekBtn.setTextColor(
        selectedId == holder.weekBtn.getId() ? ThemeUtils.getColorAccent(dataSource.getContext()) :
            ThemeUtils.getTextColorSecondary(dataSource.getContext()));
    holder.monthBtn.setTextColor(
        selectedId == holder.monthBtn.getId() ? ThemeUtils.getColorAccent(dataSource.getContext())
            : ThemeUtils.getTextColorSecondary(dataSource.getContext()));
    String[] texts = dataSource.getContext().getResources().getStringArray(array.time_unit_dwm);
    holder.dayBtn.setText(texts[0]);
    holder.weekBtn.setText(texts[1]);
    holder.monthBtn.setText(texts[2]);
  }

  /**
   * The position doubles as the item id, so ids follow position rather than content.
   */
  @Override public final long getItemId(int position) {
    return position;
  }

  /**
   * Views are found once per holder, and the ids used here are the same values that selectedId
   * holds.
   */
  final class PomodoroDurationHolder extends RecyclerView.ViewHolder {
    TextView dayBtn;
    TextView weekBtn;
    TextView monthBtn;
    LineChartView chartView;

    public PomodoroDurationHolder(View itemView) {
      super(itemView);
      dayBtn = (TextView) itemView.findViewById(id.day_btn);
      weekBtn = (TextView) itemView.findViewById(id.week_btn);
      monthBtn = (TextView) itemView.findViewById(id.month_btn);
      chartView = (LineChartView) itemView.findViewById(id.charts);
    }
  }
}
