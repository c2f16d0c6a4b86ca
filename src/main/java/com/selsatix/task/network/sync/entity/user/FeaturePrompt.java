package com.selsatix.task.network.sync.entity.user;

/**
 * Which feature prompts the account has already seen on the server (today, inbox, calendar,
 * pomodoro task) and the prompt level; null where the server sent nothing.
 */
public class FeaturePrompt {
  public Boolean today;
  public Boolean inbox;
  public Boolean calendar;
  public Boolean pomoTask;
  public Integer level;
}
