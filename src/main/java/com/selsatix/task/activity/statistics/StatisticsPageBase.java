package com.selsatix.task.activity.statistics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.statistics.view.StatisticsChartView;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.AppUtils;

/**
 * A statistics page: inflates the page layout, lets the subclass make its card list and reloads
 * the cards on every resume.
 */
public abstract class StatisticsPageBase extends Fragment {
  protected CommonActivity activity;
  protected Header header;
  private StatisticsChartView chartView;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    activity = (CommonActivity) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The avatar and the level badges load through the image loader.
    AppUtils.prepare();
    View view = inflater.inflate(R.layout.user_statistics_layout, container, false);
    header = new Header(view.findViewById(R.id.appBarLayout));
    chartView = createChartView(view, new StatisticsChartView.StatisticsChartListener() {
      @Override
      public CommonActivity getActivity() {
        return activity;
      }
    });
    initViews();
    return view;
  }

  protected void initViews() {
    chartView.initViews();
  }

  @Override
  public void onResume() {
    super.onResume();
    chartView.refreshData();
  }

  protected abstract StatisticsChartView createChartView(View autoNewLineLayout,
      StatisticsChartView.StatisticsChartListener l);

  /** The coloured band at the top of the page. */
  protected static final class Header {
    private final View view;

    Header(View view) {
      this.view = view;
    }

    public void applyColor(int color) {
      view.setBackgroundColor(color);
    }
  }
}
