/*
 * Binds the footer card offering the upgrade. The base GoToProAdapter supplies dataSource and
 * clickListener, and this subclass wraps the given item view in a holder that caches the button.
 * Each bind styles the button and routes its clicks to the listener.
 */
package com.selsatix.task.statistics.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ViewUtils;

public final class GoToProDelegate extends GoToProAdapter {

    final class GoToProViewHolder extends RecyclerView.ViewHolder {

        View goToProButton;

        public GoToProViewHolder(View itemView) {
            super(itemView);

            goToProButton = itemView.findViewById(R.id.btn_go_to_pro);
        }
    }

    public GoToProDelegate(ItemProvider<TaggedValue> itemSource) {
        super(itemSource);
    }

    @Override
    protected final RecyclerView.ViewHolder createViewHolder(View view) {
        return new GoToProViewHolder(view);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GoToProViewHolder goToProViewHolder = (GoToProViewHolder) holder;

        // The stroke uses R.color.bright_yellow, and the size argument is 20 dp passed through
        // DensityUtils.dpToPx for the device density.
        ViewUtils.addStrokeShapeBackgroundWithColor(goToProViewHolder.goToProButton, dataSource.getContext().getResources().getColor(R.color.bright_yellow), DensityUtils.dpToPx(dataSource.getContext(), 20.0F));
        // Each bind replaces the previous click listener; clickListener is read at click time, and
        // when it is null the click does nothing.
        goToProViewHolder.goToProButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onGoToProClick();
                }
            }
        });
    }
}
