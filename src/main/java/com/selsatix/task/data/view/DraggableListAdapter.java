package com.selsatix.task.data.view;

import android.view.View;

/**
 * A list adapter whose rows can be dragged: it says which rows may move or take a drop and
 * applies the moves the drag callback reports. Positions are adapter positions.
 */
public interface DraggableListAdapter {

  boolean isDraggable(int position);

  /** Swaps two neighbouring rows. */
  void swapItems(int fromPosition, int toPosition);

  /** The row at fromPosition was dropped onto the row at toPosition. */
  void dropOnto(int fromPosition, int toPosition);

  boolean canHoverOver(int fromPosition, int toPosition);

  boolean canDropOnto(int fromPosition, int toPosition);

  boolean shouldHandleDragStart(int position);

  void onDragStarted(int position, View itemView);

  /** A drag that moved rows has ended. */
  void onMoveFinished();

  void onItemSwiped(int position);
}
