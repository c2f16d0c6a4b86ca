/*
 * Holds one checklist item's fields behind plain getters and setters that store values unchecked.
 * The dates are Date objects, except the start date, which is text.
 */
package com.selsatix.task.network.sync.entity;

import java.util.Date;

/**
 * One checklist item of a task as the server sends and takes it; a start date of "-1" means none.
 */
public class ChecklistItem {

  private String id;
  private String title;
  /**
   * A Long, so a missing order is null, and code that unboxes it must check for that first.
   */
  private Long sortOrder;
  /**
   * A primitive int, so it reads 0 when it was never set.
   */
  private int status;
  /**
   * Besides true and false this can be null, and getIsAllDay returns that null as it is.
   */
  private Boolean isAllDay;
  /**
   * Kept as a String so that any text, including the no-date marker, passes through unparsed.
   * Callers must compare the text before parsing it as a date.
   */
  private String startDate;
  private Date snoozeReminderTime;
  private Date completedTime;
  private String timeZone;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Long getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(Long sortOrder) {
    this.sortOrder = sortOrder;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public Boolean getIsAllDay() {
    return isAllDay;
  }

  public void setIsAllDay(Boolean isAllDay) {
    this.isAllDay = isAllDay;
  }

  public String getStartDate() {
    return startDate;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  public Date getSnoozeReminderTime() {
    return snoozeReminderTime;
  }

  public void setSnoozeReminderTime(Date snoozeReminderTime) {
    this.snoozeReminderTime = snoozeReminderTime;
  }

  public Date getCompletedTime() {
    return completedTime;
  }

  public void setCompletedTime(Date completedTime) {
    this.completedTime = completedTime;
  }

  public String getTimeZone() {
    return timeZone;
  }

  public void setTimeZone(String timeZone) {
    this.timeZone = timeZone;
  }
}
