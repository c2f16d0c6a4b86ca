/*
 * Shows a focused-duration card per item, with a formatted total time, an offset-rate label and a
 * line chart. Each bind reads a PomodoroDurationItem from the item's TaggedValue, formats its
 * duration with DurationFormatter, and widens the chart so that seven data points match the screen
 * width. The provider's context must be an Activity for the width measurement.
 */
package com.selsatix.task.statistics.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.statistics.chart.ChartHelper;
import com.selsatix.task.resources.R;
import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.PomodoroDurationItem;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.DurationFormatter;
import com.selsatix.task.utils.ViewUtils;

import lecho.lib.hellocharts.view.LineChartView;

public final class PomodoroDurationAdapter implements ViewTypeDelegate {
    private ItemProvider<TaggedValue> dataProvider;
    private ChartHelper chartHelper;

    /**
     * The constructor is package-private, so only classes in this package can create this
     * delegate.
     */
    PomodoroDurationAdapter(ItemProvider<TaggedValue> dataProvider) {
        this.dataProvider = dataProvider;
        this.chartHelper = new ChartHelper();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = dataProvider.getLayoutInflater().inflate(R.layout.history_pomodoro_duration_item_layout, parent, false);
        return new PomodoroDurationHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PomodoroDurationHolder pomodoroDurationHolder = (PomodoroDurationHolder) holder;
        TaggedValue taggedValue = dataProvider.getItem(position);
        if (taggedValue == null || taggedValue.value == null) {
            // A null item or value returns early, and the recycled holder keeps its earlier text
            // and chart.
            return;
        }

        PomodoroDurationItem item = (PomodoroDurationItem) taggedValue.value;
        // DurationFormatter turns the raw duration into the text shown, so the displayed format is
        // decided there.
        pomodoroDurationHolder.durationView.setText(DurationFormatter.format(item.duration));
        ViewUtils.updateOffsetRateTextView(pomodoroDurationHolder.offsetRateView, item.offsetRate);
        // Each point in chartData is treated as one day, and no points leaves the chart 0px wide.
        int dayCount = item.chartData.size();
        // the chart is as wide as the screen for seven days
        View chartView = pomodoroDurationHolder.chartView;
        // This cast fails with ClassCastException if the provider hands back a context that is not
        // an Activity.
        int screenWidth = DensityUtils.getScreenWidth((Activity) dataProvider.getContext());
        ViewGroup.LayoutParams layoutParams = chartView.getLayoutParams();
        // Multiplying before dividing keeps integer precision. For example, a 720px screen with 14
        // days gives 720*14/7 = 1440px, which is two screens wide.
        layoutParams.width = screenWidth * dayCount / 7;
        chartView.setLayoutParams(layoutParams);
        // The data is set after the new width is applied, and the line is drawn in primary_red.
        ChartHelper.setChartData(pomodoroDurationHolder.chartView, item.chartData, dataProvider.getContext().getResources().getColor(R.color.primary_red));
    }

    final class PomodoroDurationHolder extends RecyclerView.ViewHolder {
        LineChartView chartView;
        TextView durationView;
        TextView offsetRateView;

        PomodoroDurationHolder(View itemView) {
            super(itemView);
            chartView = (LineChartView) itemView.findViewById(R.id.charts);
            durationView = (TextView) itemView.findViewById(R.id.duration_tv);
            offsetRateView = (TextView) itemView.findViewById(R.id.offset_rate_text);
        }
    }
}
