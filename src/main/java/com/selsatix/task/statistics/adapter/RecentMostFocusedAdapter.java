/*
 * Binds a list item that shows the most focused hours for today or for this week, with a toggle
 * between the two. The item's payload must be a list of exactly two ChartModel entries, index 0
 * for today and index 1 for the week. Binding stores that list and the chosen toggle in adapter
 * fields, and the click listeners set up once per holder read those fields at click time, so a
 * click shows data from the most recent bind through this adapter.
 */
package com.selsatix.task.statistics.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.view.GridCoordinatesView;
import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.ChartModel;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.res.R.array;
import com.selsatix.task.res.R.id;
import com.selsatix.task.res.R.layout;
import com.selsatix.task.res.R.string;
import com.selsatix.task.utils.ThemeUtils;

import java.util.List;

public final class RecentMostFocusedAdapter implements ViewTypeDelegate {
  private ItemProvider<TaggedValue> dataSource;

  public RecentMostFocusedAdapter(ItemProvider<TaggedValue> dataSource) {
    this.dataSource = dataSource;
    // Hour labels are read once here, and a model's hourIndex selects one of them.
    dividers = dataSource.getContext().getResources()
        .getStringArray(array.time_24_divider);
  }

  @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    View view = dataSource.getLayoutInflater().inflate(layout.recent_most_focused_item_layout, parent, false);
    return new RecentMostFocusedHolder(view);
  }

  List<ChartModel> items;
  /** today selected by default */
  int selectedId = id.today_btn;
  private String[] dividers;

  @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    RecentMostFocusedHolder recentMostFocusedHolder = (RecentMostFocusedHolder) holder;
    TaggedValue taggedValue = dataSource.getItem(position);
    if (taggedValue == null || taggedValue.value == null) {
      return;
    }

    items = (List) taggedValue.value;

    // A list of any other size is not drawn.
    if (items == null || items.size() != 2) {
      return;
    }

    updateButtonColors(recentMostFocusedHolder);
    // week_btn picks index 1, while today_btn or any other id picks index 0.
    bindTimeItem(items.get(selectedId == id.week_btn ? 1 : 0), recentMostFocusedHolder);
  }

  final void bindTimeItem(ChartModel data, RecentMostFocusedHolder holder) {
    holder.title.setText(data.title);
    // Only a positive hourIndex gets a label, so 0 shows the no_data text even though dividers[0]
    // exists; for example, hourIndex 3 shows dividers[3].
    if (data.hourIndex > 0) {
      holder.mostFocusedHoursTv.setText(dividers[data.hourIndex]);
    } else {
      holder.mostFocusedHoursTv.setText(string.no_data);
    }
    holder.gridChartView.setData(data.chartData, data.hourIndex);
  }

  final void updateButtonColors(RecentMostFocusedHolder holder) {
    holder.todayBtn.setTextColor(
        selectedId == holder.todayBtn.getId() ? ThemeUtils.getColorAccent(dataSource.getContext()) :
            ThemeUtils.getTextColorSecondary(dataSource.getContext()));
    holder.weekBtn.setTextColor(
        selectedId == holder.weekBtn.getId() ? ThemeUtils.getColorAccent(dataSource.getContext()) :
            ThemeUtils.getTextColorSecondary(dataSource.getContext()));
    // Labels come from time_unit_this_dw, which needs at least two entries, with today first.
    String[] texts = dataSource.getContext().getResources().getStringArray(array.time_unit_this_dw);
    holder.todayBtn.setText(texts[0]);
    holder.weekBtn.setText(texts[1]);
  }

  @Override public final long getItemId(int position) {
    return position;
  }

  final class RecentMostFocusedHolder extends RecyclerView.ViewHolder {
    TextView title;
    TextView mostFocusedHoursTv;
    TextView todayBtn;
    TextView weekBtn;
    GridCoordinatesView gridChartView;

    public RecentMostFocusedHolder(View itemView) {
      super(itemView);

      title = (TextView) itemView.findViewById(id.title);
      mostFocusedHoursTv = (TextView) itemView.findViewById(id.most_focused_hours_tv);
      todayBtn = (TextView) itemView.findViewById(id.today_btn);
      weekBtn = (TextView) itemView.findViewById(id.week_btn);
      gridChartView = (GridCoordinatesView) itemView.findViewById(id.grid_chart_view);

      // These listeners are created once per holder, not once per bind, and each sets its fixed id
      // rather than reading the clicked view.
      todayBtn.setOnClickListener(new View.OnClickListener() {
        @Override public final void onClick(View v) {
          selectedId = id.today_btn;
          updateButtonColors(RecentMostFocusedHolder.this);
          bindTimeItem(items.get(0), RecentMostFocusedHolder.this);
        }
      });

      weekBtn.setOnClickListener(new View.OnClickListener() {
        @Override public final void onClick(View v) {
          selectedId = id.week_btn;
          updateButtonColors(RecentMostFocusedHolder.this);
          bindTimeItem(items.get(1), RecentMostFocusedHolder.this);
        }
      });
    }
  }
}
