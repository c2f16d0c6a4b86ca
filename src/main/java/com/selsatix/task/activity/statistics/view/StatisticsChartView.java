package com.selsatix.task.activity.statistics.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.statistics.report.StatisticsBuilder;
import com.selsatix.task.statistics.adapter.BaseItemAdapter;
import com.selsatix.task.resources.R;

/**
 * The card list of a statistics page: the subclass lays the list out, picks the adapter and fills
 * it from the builder's figures.
 */
public abstract class StatisticsChartView {

  public interface StatisticsChartListener {
    CommonActivity getActivity();
  }

  protected final View view;
  protected final StatisticsChartListener listener;
  protected final StatisticsBuilder builder;
  protected BaseItemAdapter adapter;

  public StatisticsChartView(View view, StatisticsChartListener listener) {
    this.view = view;
    this.listener = listener;
    builder = new StatisticsBuilder(listener.getActivity());
  }

  public void initViews() {
    RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
    setupRecyclerView(recyclerView, listener.getActivity());
    adapter = createPresenter(listener.getActivity());
    recyclerView.setAdapter(adapter);
  }

  protected abstract void setupRecyclerView(RecyclerView rv, Context context);

  public abstract void refreshData();

  protected abstract BaseItemAdapter createPresenter(CommonActivity activity);
}
