package com.selsatix.task.utils;

/**
 * The user research (the survey offered in the settings).
 */
public final class ResearchUtils {

  private ResearchUtils() {
  }

  /** The research is run for the China app's users. */
  public static boolean isResearchEnabled() {
    return AppUtils.isCnApp();
  }
}
