/*
 * Shows task and pomodoro statistics as two tabs in a ViewPager. initViews builds the pager
 * adapter, gives it to the pager and binds the TabLayout to it. The adapter creates each fragment
 * the first time it is asked for and keeps it in a field. onPageSelected uses those fields to pass
 * page changes to whichever fragments exist so far.
 */
package com.selsatix.task.activity.statistics.view;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selsatix.task.activity.statistics.PomodoroStatisticsFragment;
import com.selsatix.task.activity.statistics.TaskStatisticsFragment;
import com.selsatix.task.resources.R;

public class StatisticsHistoryView implements StatisticsHistoryDelegate {
  private static final String LOG_TAG = "b";
  private AppCompatActivity activity;
  private HistoryPagerAdapter pagerAdapter;

  public StatisticsHistoryView(AppCompatActivity activity) {
    this.activity = activity;
  }

  @Override
  public final int getLayoutId() {
    return R.layout.user_statistics_history_layout;
  }

  @Override
  public final void initViews() {
    // Create the adapter that will return a fragment for each of the two
    // primary sections of the activity.
    pagerAdapter = new HistoryPagerAdapter(activity.getSupportFragmentManager());

    // Set up the ViewPager with the sections adapter.
    ViewPager viewPager = activity.findViewById(R.id.container);
    viewPager.setAdapter(pagerAdapter);

    // set tab layout
    TabLayout tabLayout = activity.findViewById(R.id.tabs);
    // Titles for the tabs come from getPageTitle on the adapter.
    tabLayout.setupWithViewPager(viewPager);

    // setElevation only exists from API 21, so older devices keep the default shadow.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      tabLayout.setElevation(0);
    }
  }

  @Override
  public final void onPageSelected(int position) {
    // Fragments are only made when the pager asks for them, so either field may still be null here
    // and is skipped.
    if (pagerAdapter.taskFragment != null) {
      pagerAdapter.taskFragment.onPageSelected(position);
    }
    if (pagerAdapter.pomodoroFragment != null) {
      pagerAdapter.pomodoroFragment.onPageSelected(position);
    }
  }

  final class HistoryPagerAdapter extends FragmentPagerAdapter {
    TaskStatisticsFragment taskFragment;
    PomodoroStatisticsFragment pomodoroFragment;

    HistoryPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Position 1 returns the pomodoro fragment. Any other position, not only 0, falls through to
     * the task fragment. Each is created once and then reused.
     */
    @Override
    public final androidx.fragment.app.Fragment getItem(int position) {
      switch (position) {
        case 1: {
          if (pomodoroFragment == null) {
            pomodoroFragment = PomodoroStatisticsFragment.newInstance();
          }
          return pomodoroFragment;
        }
        default:
        case 0: {
          if (taskFragment == null) {
            taskFragment = TaskStatisticsFragment.newInstance();
          }
          return taskFragment;
        }
      }

    }

    @Override
    public final CharSequence getPageTitle(int position) {
      switch (position) {
        case 0:
          return activity.getString(R.string.statistics_task);
        case 1:
          return activity.getString(R.string.statistics_pomodoro);
        default:
          // Only two pages exist (getCount), so other positions get an empty title.
          return "";
      }
    }

    @Override
    public final int getCount() {
      return 2;
    }
  }
}
