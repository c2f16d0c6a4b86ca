/*
 * Holds the two views that the load-more footer toggles, the button text and the loading layout.
 * Both are looked up by id once, when the holder is created.
 */
package com.selsatix.task.adapter.group;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.res.R;

public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {

  public TextView loadMoreButton;
  public View loadingLayout;

  public LoadMoreViewHolder(View itemView) {
    super(itemView);
    loadMoreButton = (TextView) itemView.findViewById(R.id.load_more_btn);
    loadingLayout = itemView.findViewById(R.id.loading_layout);
  }
}
