/*
 * Wires up a statistics card list in initViews. The subclass sets up the RecyclerView and supplies
 * the adapter. This class then connects the adapter's footer to the upgrade prompt and its row
 * taps to the history screen. The StatisticsBuilder is made once per view from the listener's
 * activity, and how refreshData uses it is left to the subclass.
 */
package com.selsatix.task.activity.statistics.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.statistics.StatisticsHistoryActivity;
import com.selsatix.task.activity.statistics.report.StatisticsBuilder;
import com.selsatix.task.data.view.OnItemClickListener;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.statistics.adapter.BaseItemAdapter;
import com.selsatix.task.statistics.adapter.GoToProAdapter;
import com.selsatix.task.utils.HelpLauncher;
import com.selsatix.task.resources.R;

/**
 * The card list of a statistics page: the subclass lays the list out, picks the adapter and fills
 * it from the builder's figures. "Go Pro" opens the upgrade prompt, the history row the history.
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
    // listener.getActivity() must already return the activity when this view is constructed.
    builder = new StatisticsBuilder(listener.getActivity());
  }

  public void initViews() {
    RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
    setupRecyclerView(recyclerView, listener.getActivity());
    // The adapter field is assigned before the listeners below are attached, because the row
    // listener reads it whenever a tap arrives.
    adapter = createPresenter(listener.getActivity());
    recyclerView.setAdapter(adapter);
    adapter.footerDelegate.clickListener = new GoToProAdapter.OnGoToProClickListener() {
      @Override
      public void onGoToProClick() {
        HelpLauncher.startUpgradePro(listener.getActivity(), "statistics", null);
      }
    };
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View v, int position) {
        TaggedValue item = adapter.getItem(position);
        // Only rows tagged 7 open the history. A position with no item, or with any other tag,
        // does nothing.
        if (item != null && item.tag == 7) {
          listener.getActivity().startActivity(
              new Intent(listener.getActivity(), StatisticsHistoryActivity.class));
        }
      }
    });
  }

  protected abstract void setupRecyclerView(RecyclerView rv, Context context);

  public abstract void refreshData();

  protected abstract BaseItemAdapter createPresenter(CommonActivity activity);
}
