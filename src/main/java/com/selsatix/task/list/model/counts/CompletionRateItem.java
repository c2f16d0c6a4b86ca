package com.selsatix.task.list.model.counts;

import java.util.ArrayList;
import java.util.List;

/**
 * The pomodoro completion-rate card: one ring per cell of its grid.
 */
public final class CompletionRateItem {
  public String title;
  public List<GridItem> items = new ArrayList<>();

  /** One cell: a progress from 0 to 1 and its label. */
  public static final class GridItem {
    public float progress;
    public String label;
  }
}
