package com.selsatix.task.common.analytics;

/**
 * Told which choice the user made in the quick date picker, for analytics.
 */
public interface QuickDateActionListener {

  void onTodaySelected();

  void onTomorrowSelected();

  void onNextMondaySelected();

  void onSaturdaySelected();

  void onSundaySelected();

  void onOtherSelected();

  void onClearSelected();

  void onTimeSelected();

  void onNoTimeSelected();

  void onSmartTimeSelected();

  void onSomeTimeSelected();

  void onDeltaTimeSelected();

  void onDeltaMinute();

  void onDeltaHour();

  void onDeltaDay();

  void onRepeatSelected();

  void onRepeatSkipped();

  void onSkipSelected();
}
