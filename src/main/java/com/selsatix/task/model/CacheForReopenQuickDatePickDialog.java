package com.selsatix.task.model;

import com.selsatix.task.data.taskchange.DueDataSetModel;

import java.util.Set;

/**
 * What a list keeps when it opens the quick date dialog for some rows, so the dialog can be
 * opened again for the same rows (for example after the full date picker was shown from it).
 */
public final class CacheForReopenQuickDatePickDialog {

  /**
   * True when the dialog was opened from the task detail rather than from a list.
   */
  public final boolean fromDetail;
  /**
   * The dates as edited so far, or null to build them again from the tasks.
   */
  public final DueDataSetModel dueData;
  /**
   * Adapter positions of the rows the dates apply to.
   */
  public final Set<Integer> positions;
  /**
   * True for a batch date change, false for a swipe.
   */
  public final boolean fromBatch;

  public CacheForReopenQuickDatePickDialog(boolean fromDetail, DueDataSetModel dueData,
      Set<Integer> positions, boolean fromBatch) {
    this.fromDetail = fromDetail;
    this.dueData = dueData;
    this.positions = positions;
    this.fromBatch = fromBatch;
  }
}
