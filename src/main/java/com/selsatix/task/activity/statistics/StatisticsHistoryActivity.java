/*
 * Hosts the history pages behind a toolbar with a period menu. onCreate chooses a delegate by
 * whether the pomodoro is in use and takes its layout. It then sets up the toolbar, and only after
 * that lets the delegate build its views. Each menu choice relabels the spinner and passes the
 * period index on to the delegate.
 */
package com.selsatix.task.activity.statistics;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.activities.LockCommonActivity;
import com.selsatix.task.activity.statistics.view.StatisticsHistoryDelegate;
import com.selsatix.task.activity.statistics.view.StatisticsHistoryView;
import com.selsatix.task.activity.statistics.view.TaskStatisticsPlacer;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.resources.R;
import com.selsatix.task.toolbar.HistoryStatisticsToolbar;
import com.selsatix.task.utils.ThemeUtils;

/**
 * The statistics history, opened from the history row of the statistics screen: the task and
 * pomodoro tabs while the pomodoro is in use, the task history alone otherwise; the toolbar's
 * spinner picks the period (day, week, month).
 */
public class StatisticsHistoryActivity extends LockCommonActivity {

  private StatisticsHistoryDelegate delegate;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate because a window's theme has to be set before its
    // views are made.
    ThemeUtils.applyNoActionBarStyle(this);
    super.onCreate(savedInstanceState);
    delegate = PreferencesHelper2.isPomoAvailable() ? new StatisticsHistoryView(this)
        : new TaskStatisticsPlacer(this);
    setContentView(delegate.getLayoutId());

    Toolbar toolbar = findViewById(R.id.toolbar);
    final HistoryStatisticsToolbar historyToolbar = new HistoryStatisticsToolbar(this, toolbar);
    historyToolbar.setTitleRes(R.string.statistics_history);
    // The spinner starts on the day label, matching the day period (0) that the history fragments
    // start in.
    historyToolbar.setSpinnerText(getString(R.string.statistics_history_day));
    historyToolbar.progressBar.setVisibility(View.GONE);
    toolbar.findViewById(R.id.spinner_layout).setVisibility(View.VISIBLE);
    historyToolbar.inflateMenu(R.menu.statistics_history_options);
    historyToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        // Week maps to 1, month to 2 and any other item to 0 (day), the same indexes
        // StatisticsHistoryFragment uses for its type.
        int position = item.getItemId() == R.id.history_week ? 1
            : item.getItemId() == R.id.history_month ? 2 : 0;
        historyToolbar.setSpinnerText(item.getTitle().toString());
        delegate.onPageSelected(position);
        return true;
      }
    });
    historyToolbar.setNavigationClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    delegate.initViews();
  }
}
