package com.selsatix.task.item;

/**
 * The item being edited in a task's date editor.
 */
public final class ItemContract {

  private ItemContract() {
  }

  /**
   * The editing model of the item (RepeatDueModel).
   */
  public interface Listener {
  }
}
