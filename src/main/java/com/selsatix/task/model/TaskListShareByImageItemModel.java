/*
 * Holds one immutable row of a share image: title, completed flag, priority and due date. It is
 * Serializable so that TaskListShareByImageExtraModel can write a list of rows into a Parcel; Date
 * is Serializable too, so every field serializes.
 */
package com.selsatix.task.model;

import java.util.Date;

/**
 * One task row of a task list drawn as a share image.
 */
public final class TaskListShareByImageItemModel implements java.io.Serializable {

  private final String title;
  private final boolean completed;
  private final int priority;
  private final Date dueDate;

  public TaskListShareByImageItemModel(String title, boolean completed, int priority, Date dueDate) {
    this.title = title;
    this.completed = completed;
    this.priority = priority;
    this.dueDate = dueDate;
  }

  public String getTitle() {
    return title;
  }

  public boolean isCompleted() {
    return completed;
  }

  public int getPriority() {
    return priority;
  }

  public Date getDueDate() {
    return dueDate;
  }
}
