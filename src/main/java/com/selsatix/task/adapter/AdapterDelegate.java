/*
 * Declares how a delegate creates, binds and identifies RecyclerView view holders by adapter
 * position.
 */
package com.selsatix.task.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface AdapterDelegate {

  RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent);

  void onBindViewHolder2(RecyclerView.ViewHolder holder, int adapterPos);

  long getItemId(int adapterPos);
}
