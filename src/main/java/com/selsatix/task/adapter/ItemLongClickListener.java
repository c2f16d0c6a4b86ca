package com.selsatix.task.adapter;

/**
 * Receives a long press on a list row, addressed by its adapter position.
 */
public interface ItemLongClickListener {

  /**
   * Returns true when the press was consumed.
   */
  boolean onItemLongClick(int position);
}
