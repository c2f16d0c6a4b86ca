package com.selsatix.task.list.model.counts;

import java.util.ArrayList;
import java.util.List;

/**
 * The habit completion-rate card: one ring per habit.
 */
public final class CompletionRateData2 {
  public String title;
  public List<CompletionRateItem> items = new ArrayList<>();

  /** One habit: its check-in rate (0 to 1) and its name. */
  public static final class CompletionRateItem {
    public float rate;
    public String text;
  }
}
