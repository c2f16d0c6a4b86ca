package com.selsatix.task.duedate;

import com.selsatix.task.data.view.ItemRef;

import java.util.ArrayList;
import java.util.Set;

/**
 * Loads the Trash list a page at a time for its view: the view names the tasks to leave out (those
 * held by the undo bar) and is given the rows; the helper keeps the page size and whether the
 * whole trash has come back.
 */
public final class TrashPresenter {

  /** The Trash list as the presenter sees it. */
  public interface OnClickTaskCallback {
    Set<Long> getDeletedIds();

    void setData(ArrayList<ItemRef> itemRefs);
  }

  public final OnClickTaskCallback view;
  public final TaskViewHelper taskViewHelper = new TaskViewHelper();

  public TrashPresenter(OnClickTaskCallback view) {
    this.view = view;
  }

  /**
   * True while the last page came back full, so more trashed tasks may follow.
   */
  public boolean hasMore() {
    return !taskViewHelper.loaded;
  }
}
