package com.selsatix.task.calendar.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's RecyclerView holders. The listeners a delegate sets on the holder reach the
 * row's view when it binds them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

  public View.OnClickListener itemClickListener;
  public View.OnClickListener onClickListener;
  public View.OnLongClickListener onLongClickListener;

  public BaseViewHolder(View itemView) {
    super(itemView);
  }

  /** Drops the listeners a recycled row still carries. */
  public void preBind() {
    itemView.setOnClickListener(null);
    itemView.setOnLongClickListener(null);
  }

  public void bind() {
    if (itemClickListener != null) {
      itemView.setOnClickListener(itemClickListener);
    }
  }

  public void bindClickListener() {
    itemView.setOnClickListener(onClickListener);
  }

  public void bindLongClickListener() {
    itemView.setOnLongClickListener(onLongClickListener);
  }
}
