/*
 * Binds the best-work-day card, which shows seven bars, one per weekday from Sunday to Saturday,
 * with weekday labels and a headline for the best day. The view holder collects the seven bar
 * views and seven label views in id order once. bindViewHolder then fills them by index from the
 * BestWorkDayData fetched through the ItemProvider. Weekday labels are formatted once, when the
 * delegate is constructed, and reused for every bind.
 */
package com.selsatix.task.statistics.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.BestWorkDayData;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.view.LineProgress;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class BestWorkDayDelegate implements ViewTypeDelegate {

    final class BestWorkDayViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView bestDayView;


        /**
         * Index i of these arrays pairs bar i with label i; both lists must stay at seven entries
         * because bindViewHolder reads indices 0 through 6.
         */
        private int[] progressIds = {R.id.progress_1, R.id.progress_2, R.id.progress_3, R.id.progress_4,
                R.id.progress_5, R.id.progress_6, R.id.progress_7};
        private int[] textIds = {R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4,
                R.id.text_5, R.id.text_6, R.id.text_7};
        List<LineProgress> progressViews = new ArrayList<>();
        List<TextView> textViews = new ArrayList<>();

        public BestWorkDayViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            bestDayView = itemView.findViewById(R.id.best_day);

            for (final int progressId : progressIds) {
                progressViews.add((LineProgress) itemView.findViewById(progressId));
            }

            for (final int textId : textIds) {
                textViews.add((TextView) itemView.findViewById(textId));
            }
        }
    }

    /**
     * Index 0 holds Sunday and index 6 Saturday, matching the bar order.
     */
    private String[] weekdayNames = new String[7];

    private ItemProvider<TaggedValue> itemSource;

    public BestWorkDayDelegate(ItemProvider<TaggedValue> itemSource) {
        this.itemSource = itemSource;

        initWeekdayNames();
    }

    private void initWeekdayNames() {
        Calendar calendar = Calendar.getInstance();
        // Fixing the first day to Sunday before moving DAY_OF_WEEK to Sunday keeps the start
        // inside a Sunday-based week whatever the locale's default first day is; adding one day
        // seven times then walks Sunday through Saturday. Names are formatted only here, so a
        // later locale change is not reflected.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        for (int i = 0; i < 7; i++) {
            String weekday = DateUtils.formatDayOfWeek(calendar.getTime());
            weekdayNames[i] = weekday;
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }

    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new BestWorkDayViewHolder(
                itemSource.getLayoutInflater().inflate(R.layout.best_work_day_item_layout, parent, false));
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BestWorkDayViewHolder bestWorkDayViewHolder = (BestWorkDayViewHolder) holder;
        final TaggedValue dueRule = itemSource.getItem(position);
        // A missing row or value returns early, leaving the recycled holder showing whatever it
        // displayed before.
        if (dueRule == null || dueRule.value == null) {
            return;
        }
        BestWorkDayData data = (BestWorkDayData) dueRule.value;
        bestWorkDayViewHolder.titleView.setText(data.title);

        // No data unless at least one day has a positive value
        boolean noData = true;
        // For values 0, 0, 3.5, 0, 0, 0, 0 the loop stops at index 2 and the best-day text is
        // shown; if every value is zero or negative, the no-data string is shown instead.
        for (Float value : data.progressValues) {
            if (value > 0.0F) {
                noData = false;
                break;
            }
        }

        if (noData) {
            bestWorkDayViewHolder.bestDayView.setText(R.string.no_data);
        } else {
            bestWorkDayViewHolder.bestDayView.setText(data.bestDayText);
        }

        // progressValues must hold at least seven entries. Only the bar whose index equals
        // bestDayIndex is highlighted, so index 2 highlights the third bar, Tuesday, and an index
        // outside 0..6 highlights none.
        for (int i = 0; i < 7; i++) {
            LineProgress progress = bestWorkDayViewHolder.progressViews.get(i);
            progress.setProgress(data.progressValues.get(i));
            progress.setHighLight(data.bestDayIndex == i);

            TextView textView = bestWorkDayViewHolder.textViews.get(i);
            textView.setText(weekdayNames[i]);
        }
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
