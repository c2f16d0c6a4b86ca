package com.selsatix.task.listener;

import com.selsatix.task.data.taskchange.TaskDateDiff;
import com.selsatix.task.model.QuickDateDeltaValue;

/**
 * Receives what was chosen in the quick date dialog: new dates (as the difference between the
 * edited and the original dates), a postpone delta, skipping the current repeat, or clearing the
 * dates.
 */
public interface QuickDateCallback {

  void setDateDiff(TaskDateDiff dateDiff);

  void setDeltaValue(QuickDateDeltaValue deltaValue);

  void onSkip();

  void onClear();
}
