package com.selsatix.task.activity.statistics.view;

/**
 * The history part of a statistics host: the layout it brings, placing its pages, and the period
 * tab the host selects (0 day, 1 week, 2 month).
 */
public interface StatisticsHistoryDelegate {
  int getLayoutId();

  void initViews();

  void onPageSelected(int position);
}
