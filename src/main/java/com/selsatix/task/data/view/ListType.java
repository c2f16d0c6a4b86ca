package com.selsatix.task.data.view;

import com.selsatix.task.data.view.sort.SortEntry;

/**
 * The kinds of list a task list can stand for.
 */
public final class ListType {

  private ListType() {
  }

  /**
   * A section that names a kind of list; its header shows the plain name.
   */
  public interface Entry extends SortEntry {
  }
}
