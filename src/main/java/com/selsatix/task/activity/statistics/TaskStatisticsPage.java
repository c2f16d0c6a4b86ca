/*
 * Task variant of the statistics page: it tints the header and status bar with task-page theme
 * colours and builds the task chart view. It overrides the same StatisticsPageBase hooks as the
 * day page, and onResume reapplies a separate resume header colour.
 */
package com.selsatix.task.activity.statistics;

import android.view.View;

import com.selsatix.task.activity.statistics.view.StatisticsChartView;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.ThemeUtils;

public final class TaskStatisticsPage extends StatisticsPageBase {

    @Override
    protected final void initViews() {
        super.initViews();
        header.applyColor(ThemeUtils.getTaskPageHeaderColor(activity));
        AppUtils.setStatusBarColorCompat(activity, ThemeUtils.getTaskPageStatusBarColor(activity));
    }

    @Override
    public final void onResume() {
        super.onResume();
        header.applyColor(ThemeUtils.getTaskPageResumeHeaderColor(activity));
    }

    @Override
    protected final StatisticsChartView createChartView(View autoNewLineLayout, StatisticsChartView.StatisticsChartListener l) {
        // Fully qualified because the chart view class has the same simple name as this page
        // class.
        return new com.selsatix.task.activity.statistics.view.TaskStatisticsPage(autoNewLineLayout, l);
    }
}
