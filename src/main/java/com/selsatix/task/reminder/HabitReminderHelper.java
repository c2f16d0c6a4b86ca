package com.selsatix.task.reminder;

import com.selsatix.task.utils.NotificationHelper;

/**
 * Habit reminders. A habit's reminder notification is tagged with the habit's sid.
 */
public final class HabitReminderHelper {

  private static final HabitReminderHelper INSTANCE = new HabitReminderHelper();

  private HabitReminderHelper() {
  }

  public static HabitReminderHelper getInstance() {
    return INSTANCE;
  }

  /** Removes the habit's reminder once it is checked in for today. */
  public void cancelReminder(String habitSid) {
    NotificationHelper.cancel(habitSid, 0);
  }
}
