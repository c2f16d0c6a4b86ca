/*
 * Builds the statistics screen as a two-column grid of cards. The base view calls
 * setupRecyclerView and createPresenter, and refreshData then fills the adapter. Each refresh
 * reloads the builder's data and rebuilds its item list from empty in a fixed order, so items
 * never pile up across refreshes.
 */
package com.selsatix.task.activity.statistics.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.statistics.report.StatisticsBuilder;
import com.selsatix.task.statistics.adapter.BaseItemAdapter;
import com.selsatix.task.statistics.adapter.GridSpacingDecoration;
import com.selsatix.task.statistics.adapter.impl.GridItemAdapter;
import com.selsatix.task.list.model.counts.TaggedValue;

public final class GridStatisticsPage extends StatisticsChartView {

  public GridStatisticsPage(View view, StatisticsChartListener listener) {
    super(view, listener);
  }

  @Override
  protected final void setupRecyclerView(RecyclerView rv, Context context) {
    // Two spans per row, so each card takes half the width unless the adapter or decoration
    // changes span sizes.
    rv.setLayoutManager(new GridLayoutManager(context, 2));
    rv.addItemDecoration(new GridSpacingDecoration(context));
  }

  @Override
  public final void refreshData() {
    // Before the adapter exists, a refresh does nothing at all, not even loadData.
    if (adapter != null) {
      builder.loadData();
      StatisticsBuilder.ItemBuilder itemBuilder = builder.itemBuilder;
      // The builder is shared and keeps items from the last pass, so it must be cleared before
      // sections are added.
      itemBuilder.clear();
      // A tag-15 entry with no value leads the list and a tag-8 entry ends it, with the sections
      // added between them.
      itemBuilder.items.add(TaggedValue.of(15, null));
      itemBuilder.addOverview();
      itemBuilder.addScore();
      itemBuilder.addCompletedChart();
      itemBuilder.addCompletionRateChart();
      itemBuilder.addListDistribution();
      itemBuilder.addTagDistribution();
      itemBuilder.addPriorityDistribution();
      itemBuilder.addTimeDistribution(false);
      itemBuilder.addHabitChart();
      itemBuilder.addPomodoroChart();
      itemBuilder.items.add(TaggedValue.of(8, null));
      itemBuilder.finish();
      adapter.setItems(itemBuilder.items);
    }
  }

  @Override
  protected final BaseItemAdapter createPresenter(CommonActivity activity) {
    return new GridItemAdapter(activity);
  }
}
