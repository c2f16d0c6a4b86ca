/*
 * Holds the promotion row's content area, cancel button and image, each looked up once by id when
 * the holder is created, so binding can reach them without further searches.
 */
package com.selsatix.task.adapter.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.res.R;

final class PromotionViewHolder extends RecyclerView.ViewHolder {
    public View contentLayout;
    public TextView cancelButton;
    public ImageView image;

    PromotionViewHolder(View view) {
        super(view);
        this.contentLayout = view.findViewById(R.id.contentLayout);
        this.cancelButton = (TextView) view.findViewById(R.id.cancel_btn);
        this.image = (ImageView) view.findViewById(R.id.image);
    }
}
