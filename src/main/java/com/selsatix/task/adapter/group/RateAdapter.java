/*
 * Supplies the rate-prompt row for the owner's list. Each new holder inflates rate_layout and
 * gives its two buttons a round background: white for cancel and the theme accent for rate.
 * Binding attaches click handlers that forward to the owner's rateListener.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.resources.R;

public final class RateAdapter implements AdapterDelegate {
    ShareTaskListAdapter owner;
    private Activity activity;

    RateAdapter(ShareTaskListAdapter owner) {
        this.owner = owner;
        this.activity = this.owner.activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
        return new RateViewHolder(LayoutInflater.from(activity).inflate(R.layout.rate_layout, parent, false));
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
        RateViewHolder rateViewHolder = (RateViewHolder) holder;
        rateViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, not when the row is bound, so it
                // can be set or cleared later; while it is null, the click does nothing.
                if (owner.rateListener != null) {
                    owner.rateListener.onCancelClick();
                }
            }
        });
        rateViewHolder.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (owner.rateListener != null) {
                    owner.rateListener.onRateClick();
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Every position gets the same fixed id, so with stable ids this row is always seen as the
        // same item.
        return 262144L;
    }

    public final class RateViewHolder extends RecyclerView.ViewHolder {
        Button cancelButton;
        Button rateButton;

        public RateViewHolder(View itemView) {
            super(itemView);
            cancelButton = (Button) itemView.findViewById(R.id.cancel_rate_btn);
            rateButton = (Button) itemView.findViewById(R.id.rate_now);
            ViewUtils.setRoundBtnShapeBackgroundColor(cancelButton, Color.WHITE);
            // The accent color is read from the holder view's context, so it follows the theme of
            // the inflated row.
            ViewUtils.setRoundBtnShapeBackgroundColor(rateButton,ThemeUtils.getColorAccent(itemView.getContext()));
        }
    }
}
