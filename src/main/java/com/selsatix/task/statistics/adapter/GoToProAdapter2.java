/*
 * Binds the footer that offers an upgrade by supplying a holder for its button. It styles the
 * button with a bright-yellow stroke background whose size argument is 20dp converted to pixels. A
 * tap is forwarded to the base adapter's click listener.
 */
package com.selsatix.task.statistics.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.resources.R;
import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ViewUtils;

public final class GoToProAdapter2 extends GoToProAdapter  {

    public GoToProAdapter2(ItemProvider<TaggedValue> dataProvider) {
        super(dataProvider);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new GoToProHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoToProHolder goToProHolder = (GoToProHolder) holder;
        // No item data is read. The background is applied again on each bind, so a recycled holder
        // gets the same styling.
        ViewUtils.addStrokeShapeBackgroundWithColor(goToProHolder.goToProButton, dataSource.getContext().getResources().getColor(R.color.bright_yellow), DensityUtils.dpToPx(dataSource.getContext(), 20.0F));
        goToProHolder.goToProButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up when the tap happens, and a null listener ignores the
                // tap.
                if (clickListener != null) {
                    clickListener.onGoToProClick();
                }
            }
        });
    }

    final class GoToProHolder extends RecyclerView.ViewHolder {
        View goToProButton;
        public GoToProHolder(View itemView) {
            super(itemView);
            goToProButton = itemView.findViewById(R.id.btn_go_to_pro);
        }
    }
}
