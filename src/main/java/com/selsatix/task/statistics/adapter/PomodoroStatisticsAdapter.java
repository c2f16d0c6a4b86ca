/*
 * Fills a summary row with three counts and three focused durations, labelled today, week and
 * total, all taken from a FocusSummaryModel in the row's TaggedValue. StatisticsViewHolder looks
 * up the six text views once when the row is created. onBindViewHolder writes the counts as plain
 * numbers and passes each duration through DurationFormatter before display.
 */
package com.selsatix.task.statistics.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.utils.DurationFormatter;
import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.FocusSummaryModel;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.resources.R;

public final class PomodoroStatisticsAdapter implements ViewTypeDelegate {
  private ItemProvider<TaggedValue> items;

  public PomodoroStatisticsAdapter(ItemProvider<TaggedValue> items) {
    this.items = items;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    return new StatisticsViewHolder(items.getLayoutInflater().inflate(R.layout.pomodoro_statistics_item_layout, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    StatisticsViewHolder h = (StatisticsViewHolder) holder;
    TaggedValue taggedValue = items.getItem(position);
    if (taggedValue == null || taggedValue.value == null) {
      // A missing item or payload leaves all six texts as they were.
      return;
    }
    // The payload must be a FocusSummaryModel, or this cast throws ClassCastException.
    FocusSummaryModel summary = (FocusSummaryModel) taggedValue.value;
    // Concatenating with an empty string gives each count's string form, so 12 is shown as "12".
    h. todayCount.setText(summary.todayCount+ "");
    h.weekCount.setText(summary.weekCount + "");
    h.totalCount.setText(summary.totalCount + "");

    h.focusedToday.setText(DurationFormatter.format(summary.focusedToday));
    h.focusedWeek.setText(DurationFormatter.format(summary.focusedWeek));
    h.focusedTotal.setText(DurationFormatter.format(summary.focusedTotal));
  }

  @Override
  public long getItemId(int position) {
    // Ids are row positions.
    return position;
  }

  final class StatisticsViewHolder extends RecyclerView.ViewHolder {
    TextView todayCount;
    TextView weekCount;
    TextView totalCount;
    TextView focusedToday;
    TextView focusedWeek;
    TextView focusedTotal;

    public StatisticsViewHolder(View itemView) {
      super(itemView);
      todayCount= (TextView) itemView.findViewById(R.id.count_text_today);
      weekCount = (TextView) itemView.findViewById(R.id.count_text_week);
      totalCount = (TextView) itemView.findViewById(R.id.count_text_all);
      focusedToday= (TextView) itemView.findViewById(R.id.count_focused_today);
      focusedWeek = (TextView) itemView.findViewById(R.id.count_focuesd_week);
      focusedTotal = (TextView) itemView.findViewById(R.id.count_focused_total);
    }
  }
}
