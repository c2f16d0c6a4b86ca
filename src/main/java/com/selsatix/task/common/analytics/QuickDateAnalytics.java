/*
 * Turns each quick date choice into one analytics event through the shared AnalyticsHelper; the
 * methods differ only in the label they pass to log, which fixes the category and action.
 */
package com.selsatix.task.common.analytics;

/**
 * Reports the choices of the quick date dialog as "due_date" events of the app's analytics.
 */
public class QuickDateAnalytics implements QuickDateActionListener {

  @Override
  public void onTodaySelected() {
    log("today");
  }

  @Override
  public void onTomorrowSelected() {
    log("tomorrow");
  }

  @Override
  public void onNextMondaySelected() {
    log("next_monday");
  }

  @Override
  public void onSaturdaySelected() {
    log("saturday");
  }

  @Override
  public void onSundaySelected() {
    log("sunday");
  }

  @Override
  public void onOtherSelected() {
    log("other");
  }

  @Override
  public void onClearSelected() {
    log("clear");
  }

  @Override
  public void onTimeSelected() {
    log("time");
  }

  @Override
  public void onNoTimeSelected() {
    log("no_time");
  }

  @Override
  public void onSmartTimeSelected() {
    log("smart_time");
  }

  @Override
  public void onSomeTimeSelected() {
    log("some_time");
  }

  @Override
  public void onDeltaTimeSelected() {
    log("delta_time");
  }

  @Override
  public void onDeltaMinute() {
    log("delta_minute");
  }

  @Override
  public void onDeltaHour() {
    log("delta_hour");
  }

  @Override
  public void onDeltaDay() {
    log("delta_day");
  }

  @Override
  public void onRepeatSelected() {
    log("repeat");
  }

  /**
   * Skipping a repeat has its own label, apart from the plain skip choice below.
   */
  @Override
  public void onRepeatSkipped() {
    log("repeat_skipped");
  }

  @Override
  public void onSkipSelected() {
    log("skip");
  }

  /**
   * Every event has category due_date and action quick_date; for example, onDeltaHour sends the
   * label delta_hour.
   */
  private static void log(String label) {
    AnalyticsHelper.getInstance().logEvent("due_date", "quick_date", label);
  }
}
