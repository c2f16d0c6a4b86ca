/*
 * Shows only the pomodoro statistics fragment in a one-pane layout, with no tabs. initViews must
 * run before onPageSelected, because it creates the fragment that page changes are passed to.
 */
package com.selsatix.task.activity.statistics.view;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsatix.task.activity.statistics.PomodoroStatisticsFragment;
import com.selsatix.task.resources.R;

public final class PomodoroStatisticsPlacer implements StatisticsHistoryDelegate {
  private AppCompatActivity activity;
  private PomodoroStatisticsFragment pomodoroFragment;

  public PomodoroStatisticsPlacer(AppCompatActivity activity) {
    this.activity = activity;
  }

  @Override
  public final int getLayoutId() {
    return R.layout.statistics_history_one_side_layout;
  }

  @Override
  public final void initViews() {
    pomodoroFragment = PomodoroStatisticsFragment.newInstance();

    FragmentManager fm = activity.getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // Keeps this swap off the back stack, so Back does not bring back an empty placeholder.
    ft.disallowAddToBackStack();

    ft.replace(R.id.fragment_placeholder, pomodoroFragment);
    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    if (!ft.isEmpty()) {
      ft.commit();
      // Runs the commit at once, so the fragment is attached before initViews returns.
      fm.executePendingTransactions();
    }
  }

  @Override
  public final void onPageSelected(int position) {
    pomodoroFragment.onPageSelected(position);
  }
}
