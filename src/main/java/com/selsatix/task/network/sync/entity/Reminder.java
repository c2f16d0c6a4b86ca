package com.selsatix.task.network.sync.entity;

/**
 * A task reminder as the server sends and takes it: its id and its trigger text.
 */
public class Reminder {

  private String id;
  private String trigger;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTrigger() {
    return trigger;
  }

  public void setTrigger(String trigger) {
    this.trigger = trigger;
  }
}
