package com.selsatix.task.activity;

import com.selsatix.task.data.TaskReminderItem;

import java.util.List;

/**
 * The reminder side of a task's date editor.
 */
public final class ReminderHost {

  private ReminderHost() {
  }

  /**
   * The editing model the reminder screen reports to (RepeatDueModel).
   */
  public interface Listener {

    /**
     * The reminders were set to the given list.
     */
    void onTaskListSet(List<TaskReminderItem> reminders);
  }
}
