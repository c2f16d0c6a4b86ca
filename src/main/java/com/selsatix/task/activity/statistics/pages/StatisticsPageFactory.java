package com.selsatix.task.activity.statistics.pages;

import com.selsatix.task.activity.statistics.DayStatisticsPage;
import com.selsatix.task.activity.statistics.StatisticsPageBase;
import com.selsatix.task.activity.statistics.TaskStatisticsPage;

/** The grid page for landscape, the list page with the profile header for portrait. */
public final class StatisticsPageFactory {
  private StatisticsPageFactory() {
  }

  public static StatisticsPageBase createPage(boolean landscape) {
    return landscape ? new DayStatisticsPage() : new TaskStatisticsPage();
  }
}
