package com.selsatix.task.reminder;

import com.selsatix.task.data.DueData;
import com.selsatix.task.reminder.trigger.TriggerRule;

/**
 * The host of a dialog that makes a custom reminder: it gives the date being edited (null when
 * there is none) and takes the trigger the user made.
 */
public interface AddReminderCallback {

    DueData getTempDueData();

    void onTriggerChanged(TriggerRule trigger);
}
