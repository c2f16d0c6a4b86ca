package com.selsatix.task.view;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag and swipe support for list rows, on top of ItemTouchHelper.
 */
public final class ItemDragHelper {

  private ItemDragHelper() {
  }

  /**
   * ItemTouchHelper's callback with the hooks the task list uses: a row hovering over another
   * (to drop onto it rather than move past it), the drop onto a row, the end of a selection, and
   * a swipe reported without its direction. When the user lets go, clearView reports the release
   * and then the clearing of the row.
   */
  public abstract static class Callback extends ItemTouchHelper.Callback {

    /** The dragged row started hovering over target. */
    public void onHoverStart(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    }

    /** The dragged row left target. */
    public void onHoverEnd(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    }

    /** The dragged row was let go over target. */
    public void onDropOnTarget(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    }

    public boolean canHoverOver(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      return false;
    }

    public boolean canDropOnto(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      return false;
    }

    /** The user let go of the row. */
    public void onItemReleased(RecyclerView.ViewHolder viewHolder) {
    }

    /** The row's drag or swipe state is cleared. */
    public void onItemCleared(RecyclerView.ViewHolder viewHolder) {
    }

    public abstract void onSwiped(RecyclerView.ViewHolder viewHolder);

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
      onSwiped(viewHolder);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      super.clearView(recyclerView, viewHolder);
      onItemReleased(viewHolder);
      onItemCleared(viewHolder);
    }
  }
}
