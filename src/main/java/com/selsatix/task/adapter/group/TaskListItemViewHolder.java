package com.selsatix.task.adapter.group;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.view.tasklistitem.TaskListItemView;

/**
 * Holds one task row; the row view is the whole item view.
 */
final class TaskListItemViewHolder extends RecyclerView.ViewHolder {

  TaskListItemViewHolder(TaskListItemView itemView) {
    super(itemView);
  }
}
