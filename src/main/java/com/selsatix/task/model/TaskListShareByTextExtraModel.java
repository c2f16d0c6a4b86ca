package com.selsatix.task.model;

/**
 * Tasks to send as text: a title (the list's name) and the body in two forms, content with each
 * task's notes and simpleContent with the task titles only.
 */
public final class TaskListShareByTextExtraModel implements java.io.Serializable {

  private final String title;
  private final String content;
  private final String simpleContent;

  public TaskListShareByTextExtraModel(String title, String content, String simpleContent) {
    this.title = title;
    this.content = content;
    this.simpleContent = simpleContent;
  }

  public String getTitle() {
    return title;
  }

  public String getContent() {
    return content;
  }

  public String getSimpleContent() {
    return simpleContent;
  }
}
