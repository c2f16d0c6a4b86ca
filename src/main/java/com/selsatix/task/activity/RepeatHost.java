package com.selsatix.task.activity;

import com.selsatix.task.repeat.RepeatRule;

import java.util.Date;

/**
 * The repeat side of a task's date editor.
 */
public final class RepeatHost {

  private RepeatHost() {
  }

  /**
   * The editing model the repeat screen reports to (RepeatDueModel).
   */
  public interface Listener {

    /**
     * A repeat was set: its rule, "repeat from" and start date.
     */
    void onItemScheduled(RepeatRule rule, String repeatFrom, Date startDate);

    String getRepeatFrom();

    /**
     * A copy of the rule being edited, or null when the task does not repeat.
     */
    RepeatRule getRepeatRuleCopy();
  }
}
