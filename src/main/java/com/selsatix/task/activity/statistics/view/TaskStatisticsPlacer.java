/*
 * Shows only the task statistics fragment in a one-pane layout, with no tabs. initViews must run
 * before onPageSelected, because it creates the fragment that page changes are passed to.
 */
package com.selsatix.task.activity.statistics.view;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsatix.task.activity.statistics.TaskStatisticsFragment;
import com.selsatix.task.resources.R;

public final class TaskStatisticsPlacer implements StatisticsHistoryDelegate {
  private AppCompatActivity activity;
  private TaskStatisticsFragment taskFragment;

  public TaskStatisticsPlacer(AppCompatActivity activity) {
    this.activity = activity;
  }

  @Override
  public final int getLayoutId() {
    return R.layout.statistics_history_one_side_layout;
  }

  @Override
  public final void initViews() {
    taskFragment = TaskStatisticsFragment.newInstance();

    FragmentManager fm = activity.getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // No back-stack entry, so pressing Back leaves the screen instead of undoing this swap.
    ft.disallowAddToBackStack();

    ft.replace(R.id.fragment_placeholder, taskFragment);
    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    if (!ft.isEmpty()) {
      ft.commit();
      // Runs the commit at once, so the fragment is in place when initViews returns.
      fm.executePendingTransactions();
    }
  }

  @Override
  public final void onPageSelected(int position) {
    taskFragment.onPageSelected(position);
  }
}
