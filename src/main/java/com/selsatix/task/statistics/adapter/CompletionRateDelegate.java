/*
 * Binds the completion-rate card, which shows a title, a percentage or no-data text, an
 * offset-rate text and a ring progress. bindViewHolder fetches the row's CompletionRateData
 * through the ItemProvider and fills the views cached by the view holder. It also chooses the
 * background of the undone circle from the current theme.
 */
package com.selsatix.task.statistics.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.CompletionRateData;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.DurationFormatter;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.view.CircleRingProgress;

public final class CompletionRateDelegate implements ViewTypeDelegate {

    final class CompletionRateViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView rateView;
        TextView offsetRateView;
        CircleRingProgress progressView;
        View undoneCircleView;

        public CompletionRateViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            rateView = (TextView) itemView.findViewById(R.id.rate_text);
            offsetRateView = (TextView) itemView.findViewById(R.id.offset_rate_text);
            progressView = (CircleRingProgress) itemView.findViewById(R.id.progress_view);
            undoneCircleView = itemView.findViewById(R.id.icon_undone_circle);
        }
    }

    private ItemProvider<TaggedValue> itemSource;

    public CompletionRateDelegate(ItemProvider<TaggedValue> itemSource) {
        this.itemSource = itemSource;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new CompletionRateViewHolder(
                itemSource.getLayoutInflater().inflate(R.layout.completion_rate_item_layout, parent, false));
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CompletionRateViewHolder completionRateViewHolder = (CompletionRateViewHolder) holder;
        final TaggedValue dueRule = itemSource.getItem(position);

        // Returns without touching the views, so a recycled holder keeps its previous content.
        if (dueRule == null || dueRule.value == null) {
            return;
        }

        CompletionRateData data = (CompletionRateData) dueRule.value;

        completionRateViewHolder.titleView.setText(data.title);
        // Only the label depends on noData; the ring below is still set from data.rate.
        if (data.noData) {
            completionRateViewHolder.rateView.setText(R.string.no_data);
        } else {
            // The percent sign is appended after DurationFormatter formats the number.
            completionRateViewHolder.rateView.setText(DurationFormatter.format(data.rate) + "%");
        }
        // ViewUtils decides how offsetRate is shown; it is called whether or not noData is set.
        ViewUtils.updateOffsetRateTextView(completionRateViewHolder.offsetRateView, data.offsetRate);
        completionRateViewHolder.progressView.setProgress(data.rate);

        // The theme is checked on every bind, so rows rebound after a theme switch pick up the
        // matching translucent circle.
        if (ThemeUtils.isDarkTheme()) {
            completionRateViewHolder.undoneCircleView.setBackgroundResource(R.drawable.circle_white_alpha_15);
        } else {
            completionRateViewHolder.undoneCircleView.setBackgroundResource(R.drawable.circle_black_alpha_8);
        }
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
