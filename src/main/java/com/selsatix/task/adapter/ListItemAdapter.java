package com.selsatix.task.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.data.view.OnItemClickListener;

/**
 * A RecyclerView adapter whose rows report clicks to onItemClickListener.
 */
public abstract class ListItemAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  public OnItemClickListener onItemClickListener;
}
