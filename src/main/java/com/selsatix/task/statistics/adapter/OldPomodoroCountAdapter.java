/*
 * Shows a completed-count card for each item, with a total, an offset-rate label and a
 * horizontally sized line chart. Each bind reads a PomodoroCountItem from the item's TaggedValue
 * and widens the chart in proportion to its number of data points, so that seven points span one
 * screen width. Sizing needs the provider's context to be an Activity.
 */
package com.selsatix.task.statistics.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.statistics.chart.ChartHelper;
import com.selsatix.task.resources.R;
import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.PomodoroCountItem;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ViewUtils;

import lecho.lib.hellocharts.view.LineChartView;

public final class OldPomodoroCountAdapter implements ViewTypeDelegate {
    private ItemProvider<TaggedValue> dataProvider;
    private ChartHelper chartHelper;

    /**
     * The constructor is package-private, so only classes in this package can create this
     * delegate.
     */
    OldPomodoroCountAdapter(ItemProvider<TaggedValue> dataProvider) {
        this.dataProvider = dataProvider;
        this.chartHelper = new ChartHelper();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = dataProvider.getLayoutInflater().inflate(R.layout.old_history_pomodoro_count_item_layout, parent, false);
        return new OldPomodoroCountHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OldPomodoroCountHolder pomodoroCountHolder = (OldPomodoroCountHolder) holder;
        TaggedValue taggedValue = dataProvider.getItem(position);
        if (taggedValue == null || taggedValue.value == null) {
            // A null item or value skips the bind and keeps the previous row's count and chart.
            return;
        }

        PomodoroCountItem item = (PomodoroCountItem) taggedValue.value;
        // Appending an empty string turns the count into text. The SetTextI18n suppression above
        // covers this concatenation.
        pomodoroCountHolder.countView.setText(item.count + "");
        ViewUtils.updateOffsetRateTextView(pomodoroCountHolder.offsetRateView, item.offsetRate);
        // Each chart point counts as one day. An empty list gives a width of 0 below.
        int dayCount = item.chartData.size();
        // the chart is as wide as the screen for seven days
        View chartView = pomodoroCountHolder.chartView;
        // The context is cast to Activity to measure the screen, so a non-Activity context throws
        // ClassCastException.
        int screenWidth = DensityUtils.getScreenWidth((Activity) dataProvider.getContext());
        ViewGroup.LayoutParams layoutParams = chartView.getLayoutParams();
        // Integer math multiplies before dividing to keep precision. For example, a 1080px screen
        // with 30 days gives 1080*30/7 = 4628px, and with 1 day gives 154px.
        layoutParams.width = screenWidth * dayCount / 7;
        chartView.setLayoutParams(layoutParams);
        // The chart is sized before its data is set, and the line is drawn in the primary_red
        // color.
        ChartHelper.setChartData(pomodoroCountHolder.chartView, item.chartData, dataProvider.getContext().getResources().getColor(R.color.primary_red));
    }

    final class OldPomodoroCountHolder extends RecyclerView.ViewHolder {
        LineChartView chartView;
        TextView countView;
        TextView offsetRateView;

        OldPomodoroCountHolder(View itemView) {
            super(itemView);
            chartView = (LineChartView) itemView.findViewById(R.id.charts);
            countView = (TextView) itemView.findViewById(R.id.count_tv);
            offsetRateView = (TextView) itemView.findViewById(R.id.offset_rate_text);
        }
    }

}
