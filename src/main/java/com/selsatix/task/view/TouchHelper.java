package com.selsatix.task.view;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * The ItemTouchHelper that drives the swipe actions of a task list, attached to the list with
 * attachToRecyclerView.
 */
public final class TouchHelper extends ItemTouchHelper {

  public TouchHelper(ItemTouchHelper.Callback callback) {
    super(callback);
  }
}
