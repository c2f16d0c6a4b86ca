package com.selsatix.task.list.model.counts;

/**
 * A completion-rate card: the rate in percent, its change against the period before, and whether
 * there was anything to complete at all.
 */
public final class CompletionRateData {
  public String title;
  public float rate;
  public float offsetRate;
  public boolean noData;
}
