/*
 * Day variant of the statistics page: it tints the shared header and status bar with day-page
 * theme colours and supplies a GridStatisticsPage as its chart view. It overrides the
 * StatisticsPageBase hooks initViews, onResume and createChartView.
 */
package com.selsatix.task.activity.statistics;

import android.view.View;

import com.selsatix.task.activity.statistics.view.GridStatisticsPage;
import com.selsatix.task.activity.statistics.view.StatisticsChartView;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.ThemeUtils;

public final class DayStatisticsPage extends StatisticsPageBase {

    @Override
    protected final void initViews() {
        super.initViews();
        header.applyColor(ThemeUtils.getDayPageHeaderColor(activity));
        AppUtils.setStatusBarColorCompat(activity, ThemeUtils.getDayPageStatusBarColor(activity));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs after super.onResume, so this resume colour wins over any header change the base
        // makes there.
        header.applyColor(ThemeUtils.getDayPageResumeHeaderColor(activity));
    }

    @Override
    protected final StatisticsChartView createChartView(View autoNewLineLayout, StatisticsChartView.StatisticsChartListener l) {
        return new GridStatisticsPage(autoNewLineLayout, l);
    }
}
