package com.selsatix.task.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates, binds and identifies the rows of one view type of a RecyclerView adapter. The row
 * delegates name the create and bind calls either way (createViewHolder or onCreateViewHolder), so
 * each name answers through the other; a delegate implements one of them.
 */
public interface ViewTypeDelegate {

  default RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    return createViewHolder(parent);
  }

  default RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    return onCreateViewHolder(parent);
  }

  default void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindViewHolder(holder, position);
  }

  default void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    onBindViewHolder(holder, position);
  }

  long getItemId(int position);
}
